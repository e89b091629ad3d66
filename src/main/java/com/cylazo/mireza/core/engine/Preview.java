/*
 * Parses an entry preview from a JSON string once, in the constructor, and serves the results
 * through getters. The "preview" object supplies frequency, keyword and hanja, and setSubList
 * turns its "sub" array of part/equiv objects into a pair list plus one joined display string.
 * Parse errors are printed and swallowed. getKeyword and getEquivString swap the color="red"
 * attribute for one of two fixed colors on each call, without changing the stored text.
 */
package com.cylazo.mireza.core.engine;

import android.util.Pair;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Preview {

	private static final String KEY_PREVIEW = "preview";
	private static final String KEY_KEYWORD = "keyword";
	private static final String KEY_FREQ = "freq";
	private static final String KEY_HANJA = "hanja";
	private static final String KEY_SUB = "sub";
	private static final String KEY_SUB_PART = "part";
	private static final String KEY_SUB_EQUIV = "equiv";

	/**
	 * These replace the literal color="red" in keyword and equiv text; a true flag passed to the
	 * getters picks the first one.
	 */
	private static final String HYPER_HURIGANA_COLOR = "color=\"#aaf04b\"";
	private static final String HURIGANA_COLOR = "color=\"#C90000\"";
		
	private String mFreq;
	private String mKeyword;
	private String mHanja;

	/**
	 * Both stay null unless "sub" is a non-empty array, so getSubList can return null, and
	 * getEquivString then returns "".
	 */
	private ArrayList<Pair<String, String>> mSubList = null;
	private StringBuilder mParsedEquivString = null;

	public Preview( String json )
	{
		JSONObject jsonData = null;
		
		try {
			jsonData = new JSONObject( json );
		} catch (JSONException e) {
			e.printStackTrace();
			return;
		}


		// With valid JSON but no "preview" object, this is null and getValue returns "" for each
		// key, so the fields become empty strings rather than null.
		JSONObject previewData = getPreview( jsonData );

		mFreq = getValue( KEY_FREQ, previewData );
		mKeyword = getValue( KEY_KEYWORD, previewData );
		
		if ( getValue( KEY_HANJA, previewData ) != null )
			mHanja = getValue( KEY_HANJA, previewData );

		setSubList( previewData );
	}

	private JSONObject getPreview( JSONObject jsonObject )
	{
		JSONObject previewObject = null;
		try {
			previewObject = jsonObject.getJSONObject( KEY_PREVIEW );
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return previewObject;
	}

	private void setSubList( JSONObject previewData )
	{
		if ( previewData == null )
			return;
		if ( !previewData.has( KEY_SUB ) )
			return;

		try {
			JSONArray jsonArray = previewData.getJSONArray( KEY_SUB );
			final int size = jsonArray.length();
			if ( size > 0 )
			{
				mSubList = new ArrayList<Pair<String, String>>();
				mParsedEquivString = new StringBuilder();

				for ( int i=0; i<size; i++ )
				{
					JSONObject jsonObject = jsonArray.getJSONObject( i );
					// A non-object element makes getJSONObject throw, which ends the loop; pairs
					// already added stay in the list.
					if ( jsonObject != null )
					{
						// parse key and value
						String partString = getValue( KEY_SUB_PART, jsonObject );
						String equivString = getValue( KEY_SUB_EQUIV, jsonObject );

						mSubList.add( new Pair<String, String>( partString, equivString ) );
						// Entries are joined with no separator: parts "n" and "v" with equivs
						// "apple" and "eat" give "[n] apple[v] eat".
						if ( partString != null && partString.length() > 0 )
							mParsedEquivString.append( "[" + partString + "] " );
						if ( equivString != null && equivString.length() > 0 )
							mParsedEquivString.append( equivString );
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Drops everything up to and including the first single quote, then drops a quote only if it
	 * is the last character: "x'abc'" gives "abc", but "'ab'c" gives "ab'c".
	 */
	private String trimQuotation( String inString ) {
		String outString = inString;
		int index = -1;
		if ( outString == null || outString.length() == 0 )
			return outString;

		if ( ( index = outString.indexOf( "\'" )) > -1 )
			outString = outString.substring( index+1 );
		if ( ( index = outString.lastIndexOf( "\'" ) ) > -1 )
		{ 
			// trim ' 이 제일 마지막에 있을 때만
			if ( index == outString.length()-1 )
				outString = outString.substring( 0, index );
		}
		
		return outString;
	}

	/**
	 * Gives "" for a null object, an absent key or a failed read.
	 */
	private String getValue( String key, JSONObject jsonObject )
	{
		String value = "";
		if ( jsonObject == null )
			return value;
		if ( jsonObject.has( key ) ) {
			try {
				value = jsonObject.getString( key );
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		return value;
	}

	public String getFrequency()
	{
		return mFreq;
	}

	public String getKeyword( boolean isHyperHuriganaOn )
	{
		String tempKeyword = mKeyword;
		String convertHuriganaColor = isHyperHuriganaOn ? HYPER_HURIGANA_COLOR : HURIGANA_COLOR; 
		if ( tempKeyword == null || tempKeyword.length() <= 0 )
			return tempKeyword;

		tempKeyword = tempKeyword.replaceAll( "color=\"red\"", convertHuriganaColor );

		return tempKeyword;
	}

	public boolean hasHanja()
	{
		return ( mHanja != null && mHanja.length() > 0 );
	}
	public String getHanja() {
		return mHanja;
	}

	public ArrayList<Pair<String, String>> getSubList()
	{
		return mSubList;
	}

	public String getEquivString( boolean isHyperHuriganaOn )
	{
		if ( mParsedEquivString == null )
			return "";
		
		String convertHuriganaColor = isHyperHuriganaOn ? HYPER_HURIGANA_COLOR : HURIGANA_COLOR;

		String tempEquiv = mParsedEquivString.toString();

		if ( tempEquiv == null || tempEquiv.length() <= 0 )
			return tempEquiv;

		tempEquiv = tempEquiv.replaceAll( "color=\"red\"", convertHuriganaColor );

		return tempEquiv;
	}
}
