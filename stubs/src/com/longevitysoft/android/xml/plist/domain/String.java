// Stand-in for the plist reader library (com.longevitysoft): a <string> value.
package com.longevitysoft.android.xml.plist.domain;

public class String implements PListObject {
	private final java.lang.String mValue;

	/** An empty string, used by the app as a default for missing keys. */
	public String() {
		this("");
	}

	public String(java.lang.String value) {
		mValue = value;
	}

	public java.lang.String getValue() {
		return mValue;
	}

	@Override
	public PListObjectType getType() {
		return PListObjectType.STRING;
	}
}
