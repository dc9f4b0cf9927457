// Stand-in for the plist reader library (com.longevitysoft): a parsed plist document.
package com.longevitysoft.android.xml.plist.domain;

public class PList {
	private PListObject mRootElement;

	public PListObject getRootElement() {
		return mRootElement;
	}

	public void setRootElement(PListObject rootElement) {
		mRootElement = rootElement;
	}
}
