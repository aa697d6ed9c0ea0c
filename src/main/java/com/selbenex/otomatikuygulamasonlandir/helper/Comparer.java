/*
 * Orders AppInfo records by name, install date or size, ascending or descending, according to the
 * SortType fixed at construction. The name and date orders need both values to be non-null;
 * otherwise, and for a type with no branch, compare returns -1.
 */
package com.selbenex.otomatikuygulamasonlandir.helper;

import com.selbenex.otomatikuygulamasonlandir.classes.AppInfo;

import java.util.Comparator;

public class Comparer implements Comparator<AppInfo> {

	SortType st;

	public Comparer(SortType st) {
		this.st = st;
	}

	@Override
	public int compare(AppInfo o1, AppInfo o2) {
		// -1 is returned whenever no branch applies, such as a null name under a name order.
		int result = -1;

		// String.compareTo is case-sensitive, so "Zoom" sorts before "alarm".
		if (st == SortType.byNameAsc && o2.getAppname() != null
				&& o1.getAppname() != null)
			result = o1.getAppname().compareTo(o2.getAppname());
		else if (st == SortType.byNameDsc && o2.getAppname() != null
				&& o1.getAppname() != null)
			result = o2.getAppname().compareTo(o1.getAppname());
		else if (st == SortType.byDateAsc && o1.getInstallitionDate() != null
				&& o2.getInstallitionDate() != null)
			result = o1.getInstallitionDate().compareTo(o2.getInstallitionDate());
		else if (st == SortType.byDateDsc && o1.getInstallitionDate() != null
				&& o2.getInstallitionDate() != null)
			result = o2.getInstallitionDate().compareTo(o1.getInstallitionDate());
		else if (st == SortType.bySizeAsc) {
			// Sizes are compared directly rather than subtracted, so a large difference cannot
			// overflow an int result; e.g. 10 against 20 gives -1.
			if (o2.getSize() > o1.getSize()) {
				result = -1;
			} else if (o2.getSize() == o1.getSize()) {
				result = 0;
			} else {
				result = 1;
			}
		} else if (st == SortType.bySizeDsc) {
			if (o1.getSize() > o2.getSize()) {
				result = -1;
			} else if (o1.getSize() == o2.getSize()) {
				result = 0;
			} else {
				result = 1;
			}
		}

		return result;
	}

}
