// Stand-in for the plist reader library (com.longevitysoft): an <array>, a list of values.
package com.longevitysoft.android.xml.plist.domain;

import java.util.ArrayList;

public class Array extends ArrayList<PListObject> implements PListObject {
	@Override
	public PListObjectType getType() {
		return PListObjectType.ARRAY;
	}
}
