/*
 * Holds a pull parser over a byte stream for its subclasses, which call init once and then read
 * events through getParser.
 */
package com.cylazo.sec.lookup.dictionary.module.parser;

import java.io.BufferedInputStream;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class XMLPullParserBase {

	private XmlPullParserFactory mFactory = null;
	private XmlPullParser mParser = null;
	private int mCurEventType = -1;
	
	protected void init(BufferedInputStream bis) {
		try {
			mFactory = XmlPullParserFactory.newInstance();
			mParser = mFactory.newPullParser();
			// A null encoding lets the parser detect the encoding from the stream. Creation or
			// input errors are only printed, which can leave mParser null.
			mParser.setInput(bis, null);
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		}
	}
	
	protected void notifyEventType() throws XmlPullParserException {
		mCurEventType = mParser.getEventType();
	}
	
	protected XmlPullParser getParser() {
		return mParser;
	}
}
