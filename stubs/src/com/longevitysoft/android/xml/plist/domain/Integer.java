// Stand-in for the plist reader library (com.longevitysoft): an <integer> value.
package com.longevitysoft.android.xml.plist.domain;

public class Integer implements PListObject {
	private final int mValue;

	public Integer(int value) {
		mValue = value;
	}

	public int getValue() {
		return mValue;
	}

	@Override
	public PListObjectType getType() {
		return PListObjectType.INTEGER;
	}
}
