/*
 * Six constants naming sort orders; no logic lives here.
 */
package com.selbenex.otomatikuygulamasonlandir.helper;

public enum SortType {
	byNameAsc, byNameDsc, byDateAsc, byDateDsc, bySizeAsc, bySizeDsc
}
