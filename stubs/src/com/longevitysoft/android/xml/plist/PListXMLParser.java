// Stand-in for the plist reader library (com.longevitysoft): reads an XML plist with the
// platform's SAX parser into the handler set by setHandler.
package com.longevitysoft.android.xml.plist;

import org.xml.sax.SAXException;

import java.io.IOException;
import java.io.InputStream;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParserFactory;

public class PListXMLParser {
	private PListXMLHandler mHandler;

	public void setHandler(PListXMLHandler handler) {
		mHandler = handler;
	}

	/** A document that is not well-formed XML fails with IOException. */
	public void parse(InputStream is) throws IOException {
		try {
			SAXParserFactory.newInstance().newSAXParser().parse(is, mHandler);
		} catch (SAXException e) {
			throw new IOException(e);
		} catch (ParserConfigurationException e) {
			throw new IOException(e);
		}
	}
}
