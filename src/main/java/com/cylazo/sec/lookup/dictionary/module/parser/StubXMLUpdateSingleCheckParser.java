/*
 * Parses an XML update-check response into an UpdateCheckResult with the base class's pull parser.
 * init must receive the stream before getUpdateCheckResult runs. That method copies the text that
 * follows each appId, resultCode, resultMsg, versionCode or versionName start tag into the result
 * and ignores other elements. Any number, XML or IO failure returns null rather than a partial
 * result.
 */
package com.cylazo.sec.lookup.dictionary.module.parser;

import android.util.Log;

import com.cylazo.sec.lookup.dictionary.module.download.stub.UpdateCheckResult;

import java.io.BufferedInputStream;
import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class StubXMLUpdateSingleCheckParser extends XMLPullParserBase{
	
	private static final String TAG = "StubXMLUpdateSingleCheckParser";
	
	@Override
	public void init(BufferedInputStream bis) {
		super.init(bis);
	}
	
	public UpdateCheckResult getUpdateCheckResult(){
		UpdateCheckResult result = new UpdateCheckResult();
		
		try {
			XmlPullParser xpp = getParser();
			
			// An element whose next event isn't text, such as an empty one, leaves its field
			// unset. A repeated element calls the setter again with its later text.
			for(int eventType = xpp.getEventType(); eventType != XmlPullParser.END_DOCUMENT; eventType = xpp.next()) {
	            switch (eventType)  {
		            case XmlPullParser.START_TAG:
		            	String tag = xpp.getName();
		            	//	appId
		                if (tag.equals("appId")) {
	            			if (xpp.next() == XmlPullParser.TEXT) {
		    	            	result.setAppId(xpp.getText());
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
	            				result.setResultMsg(xpp.getText());
		    	            }
		                }
		                //	versionCode
		                if (tag.equals("versionCode")) {
	            			if (xpp.next() == XmlPullParser.TEXT) {
	            				// Non-integer text, for example "2.0", throws here and is caught
	            				// below as a NumberFormatException, so the caller receives null.
	            				result.setVersionCode(Integer.parseInt(xpp.getText()));
		    	            }
		                }
		                //	versionName
		                if (tag.equals("versionName")) {
	            			if (xpp.next() == XmlPullParser.TEXT) {
	            				result.setVersionName(xpp.getText());
		    	            }
		                }
	            }
	        }    
		} catch (NumberFormatException e) {
			// Each failure is logged, and the partly filled result is dropped.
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
