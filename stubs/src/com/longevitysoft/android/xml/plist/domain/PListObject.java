// Stand-in for the plist reader library (com.longevitysoft): any value of a parsed plist.
package com.longevitysoft.android.xml.plist.domain;

public interface PListObject {
	PListObjectType getType();
}
