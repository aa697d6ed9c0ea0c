/*
 * A Serializable holder for a list of package names, which JsonData saves to and loads from shared
 * preferences as JSON; the list starts out empty.
 */
package com.selbenex.otomatikuygulamasonlandir.classes;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class CheckedApp implements Serializable {

	public List<String> pckgName = new ArrayList<String>();

	public List<String> getPckgName() {
		return pckgName;
	}

	public void setPckgName(List<String> pckgName) {
		this.pckgName = pckgName;
	}

}
