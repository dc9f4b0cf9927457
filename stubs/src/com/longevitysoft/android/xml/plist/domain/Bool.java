// Stand-in for the plist reader library (com.longevitysoft): a <true/> or <false/> value.
package com.longevitysoft.android.xml.plist.domain;

public class Bool implements PListObject {
	private final boolean mValue;

	public Bool(boolean value) {
		mValue = value;
	}

	@Override
	public PListObjectType getType() {
		return mValue ? PListObjectType.TRUE : PListObjectType.FALSE;
	}
}
