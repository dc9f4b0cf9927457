// Stand-in for the plist reader library (com.longevitysoft): the value types the reader builds.
package com.longevitysoft.android.xml.plist.domain;

public enum PListObjectType {
	DICT, ARRAY, STRING, INTEGER, TRUE, FALSE
}
