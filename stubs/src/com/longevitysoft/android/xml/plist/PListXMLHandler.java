// Stand-in for the plist reader library (com.longevitysoft): SAX handler that builds the values of
// an XML plist (dict, array, string, integer, true, false) into a PList.
package com.longevitysoft.android.xml.plist;

import com.longevitysoft.android.xml.plist.domain.Array;
import com.longevitysoft.android.xml.plist.domain.Bool;
import com.longevitysoft.android.xml.plist.domain.Dict;
import com.longevitysoft.android.xml.plist.domain.Integer;
import com.longevitysoft.android.xml.plist.domain.PList;
import com.longevitysoft.android.xml.plist.domain.PListObject;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.helpers.DefaultHandler;

import java.io.StringReader;
import java.util.ArrayDeque;
import java.util.Deque;

public class PListXMLHandler extends DefaultHandler {
	private PList mPlist;
	/** Open dicts and arrays, innermost first. */
	private final Deque<PListObject> mOpen = new ArrayDeque<PListObject>();
	private final StringBuilder mText = new StringBuilder();
	private String mKey;

	public PList getPlist() {
		return mPlist;
	}

	@Override
	public void startDocument() {
		mPlist = new PList();
		mOpen.clear();
		mKey = null;
	}

	/** The plist DTD is never fetched. */
	@Override
	public InputSource resolveEntity(String publicId, String systemId) {
		return new InputSource(new StringReader(""));
	}

	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes) {
		mText.setLength(0);
		if ("dict".equals(qName)) {
			open(new Dict());
		} else if ("array".equals(qName)) {
			open(new Array());
		}
	}

	@Override
	public void characters(char[] ch, int start, int length) {
		mText.append(ch, start, length);
	}

	@Override
	public void endElement(String uri, String localName, String qName) {
		if ("dict".equals(qName) || "array".equals(qName)) {
			mOpen.pop();
		} else if ("key".equals(qName)) {
			mKey = mText.toString();
		} else if ("string".equals(qName)) {
			add(new com.longevitysoft.android.xml.plist.domain.String(mText.toString()));
		} else if ("integer".equals(qName)) {
			add(new Integer(java.lang.Integer.parseInt(mText.toString().trim())));
		} else if ("true".equals(qName)) {
			add(new Bool(true));
		} else if ("false".equals(qName)) {
			add(new Bool(false));
		}
	}

	private void open(PListObject container) {
		add(container);
		mOpen.push(container);
	}

	/** Puts a value under the last key of the open dict, at the end of the open array, or as the root. */
	private void add(PListObject value) {
		PListObject parent = mOpen.peek();
		if (parent instanceof Dict) {
			((Dict) parent).putConfig(mKey, value);
		} else if (parent instanceof Array) {
			((Array) parent).add(value);
		} else if (mPlist.getRootElement() == null) {
			mPlist.setRootElement(value);
		}
	}
}
