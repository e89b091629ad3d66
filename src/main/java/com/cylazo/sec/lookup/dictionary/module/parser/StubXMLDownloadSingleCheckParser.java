/*
 * Parses an XML download-check response into a DownloadCheckResult using the pull parser that the
 * base class sets up. A caller first passes the response stream to init and then calls
 * getDownloadCheckResult. That method walks the events and, for each recognised element name,
 * copies the text right after the start tag into the matching setter. Unrecognised elements are
 * skipped. Any number, XML or IO error makes the whole call return null rather than a partly
 * filled result.
 */
package com.cylazo.sec.lookup.dictionary.module.parser;

import android.util.Log;

import com.cylazo.sec.lookup.dictionary.module.download.stub.DownloadCheckResult;

import java.io.BufferedInputStream;
import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class StubXMLDownloadSingleCheckParser extends XMLPullParserBase{
	
	private static final String TAG = "StubXMLDownloadSingleCheckParser";
	
	/**
	 * Public override of the protected base init, so callers outside the package can hand over the
	 * response stream. It must run before getDownloadCheckResult, because getParser returns null
	 * until then.
	 */
	@Override
	public void init(BufferedInputStream bis) {
		super.init(bis);
	}
	
	public DownloadCheckResult getDownloadCheckResult(){
		DownloadCheckResult result = new DownloadCheckResult();
		
		try {
			XmlPullParser xpp = getParser();
			
			// Walks from the parser's current event to the end of the document. When an inner
			// next() has already consumed an element's text, the loop's next() just moves past it.
			// If an element name appears twice, the setter is called again with the later text.
			for(int eventType = xpp.getEventType(); eventType != XmlPullParser.END_DOCUMENT; eventType = xpp.next()) {
	            switch (eventType)  {
		            case XmlPullParser.START_TAG:
		            	String tag = xpp.getName();
		            	//	appId
		                if (tag.equals("appId")) {
	            			// Only text directly after the start tag counts: an empty element
	            			// yields END_TAG here, and its setter is not called.
	            			if (xpp.next() == XmlPullParser.TEXT) {
		    	            	result.setAppID(xpp.getText());
		    	            }
		                }
		                //	resultCode
		                if (tag.equals("resultCode")) {
	            			if (xpp.next() == XmlPullParser.TEXT) {
	            				result.setResultCode(xpp.getText());
		    	            }
		                }
		                //	resultMsg
		                if (tag.equals("resultMsg")) {
	            			if (xpp.next() == XmlPullParser.TEXT) {
	            				result.setResultMSG(xpp.getText());
		    	            }
		                }
		                //	downloadURI
		                if (tag.equals("downloadURI")) {
	            			if (xpp.next() == XmlPullParser.TEXT) {
	            				result.setDownloadURI(xpp.getText());
		    	            }
		                }
		                //	contentSize
		                if (tag.equals("contentSize")) {
	            			if (xpp.next() == XmlPullParser.TEXT) {
	            				// Text such as "1.5", or a number with a leading space, makes
	            				// parseLong throw, which ends the parse with a null result.
	            				result.setContentSize(Long.parseLong(xpp.getText()));
		    	            }
		                }
		                //	versionCode
		                if (tag.equals("versionCode")) {
	            			if (xpp.next() == XmlPullParser.TEXT) {
	            				result.setVersionCode(Integer.parseInt(xpp.getText()));
		    	            }
		                }
		                //	versionName
		                if (tag.equals("versionName")) {
	            			if (xpp.next() == XmlPullParser.TEXT) {
	            				result.setVersionName(xpp.getText());
		    	            }
		                }
		                //	productId
		                if (tag.equals("productId")) {
	            			if (xpp.next() == XmlPullParser.TEXT) {
	            				result.setProductID(xpp.getText());
		    	            }
		                }
		                //	productName
		                if (tag.equals("productName")) {
	            			if (xpp.next() == XmlPullParser.TEXT) {
	            				result.setProductName(xpp.getText());
		    	            }
		                }
	            }
	        }    
		} catch (NumberFormatException e) {
			e.printStackTrace();
			Log.e(TAG, "number format excetion");
			return null;
		} catch (XmlPullParserException e) {
			e.printStackTrace();
			Log.e(TAG, "xml parsing error ");
			return null;
		} catch (IOException e) {
			e.printStackTrace();
			Log.e(TAG, "xml parsing io error");
			return null;
		}
		return result;
	}
}
