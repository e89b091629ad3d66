package com.cylazo.mireza.engine;

import java.io.UnsupportedEncodingException;

public class StringConvert {

	// character set
	public final static String CHARACTERSET_UTF16LE   = "UTF-16LE";
	public final static String CHARACTERSET_UTF8      = "UTF-8";
	public final static String CHARACTERSET_KSC5601   = "KSC5601";

	public final static int ENCODE_UCS_2LE =0x00;   ///< UCS-2, Little endian
	public final static int ENCODE_UTF8    =0x01;   ///< UTF8
	public final static int ENCODE_LATIN_I    =0x02;   ///< Latin-l    for Western Europe
	public final static int ENCODE_CYRILLIC    =0x03;   ///< CYRILLIC	for Eastern Europe
	public final static int ENCODE_KSC5601 =0x04;   ///< KSC5601, (MS949)
	public final static int ENCODE_GB2312  =0x05;   ///< GB2312 Chinese
	public final static int ENCODE_BIG5    =0x06;///< BIG5 Taiwan
	public final static int ENCODE_SHIFT_JIS=0x07;///< Japanese


	/**
	 * @brief convert byte to string variable by encoding language.
	 * @param enc 	encoding type
	 * @param bSuffix 	if or not find symbol special marking
	 * @return 		when success, returns string, 
	 * 					when fail, return null.
	 */
	public static String convertByteToString(byte[] bytes,int enc,boolean bSuffix)
	{
		String charSet = CHARACTERSET_UTF16LE;
		
		if (bytes == null) 
			return null;
		// Only UTF-8 and KSC5601 are mapped. Every other code, including unknown ones, falls back
		// to UTF-16LE.
		switch(enc){
		case StringConvert.ENCODE_UTF8:
			charSet = CHARACTERSET_UTF8;
			break;
		case StringConvert.ENCODE_KSC5601:
			charSet = CHARACTERSET_KSC5601;
			break;
		case StringConvert.ENCODE_UCS_2LE:
		default:
			charSet = CHARACTERSET_UTF16LE;
			break;
		}
		
		return convertByteToString(bytes, charSet, bSuffix);
	}
	
	/**
	 * @brief convert byte to string variable by encoding language.
	 * @param charSet 	encoding characterSet
	 * @param bSuffix 	if or not find symbol special marking
	 * @return 		when success, returns string, 
	 * 					when fail, return null.
	 */
	public static String convertByteToString(byte[] bytes, String charSet,boolean bSuffix) {

		if (bytes == null) 
			return null;
		String szString=null;

	
		if (charSet.equals(CHARACTERSET_UTF16LE)) {
			try {
				// Cut at the first UTF-16 null pair. For example, bytes 41 00 42 00 00 00 give 4
				// bytes, "AB".
				byte[] realWord = getRealWordByte(getWordByteLength(bytes), bytes);
				szString = new String(realWord,charSet);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		} else if (charSet.equals(CHARACTERSET_KSC5601) || charSet.equals(CHARACTERSET_UTF8)) {
			try {
				szString = new String(bytes,charSet);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
		
		if(bSuffix){
			return getSuffixString(szString);
		}else{
			return szString;
		}
	}
	
	/**
	 * @brief return real byte
	 * @param nSize	real byte size of word data
	 * @param byteArray 	word data
	 * @return 		real byte data
	 */
	private static byte[] getRealWordByte(int nSize, byte[] byteArray) {
		byte[] charByte = new byte[nSize];
		
		for (int i = 0; i < nSize; i++) {
			// Positions past the end of the input stay zero.
			if (byteArray.length > i) {
				charByte[i] = byteArray[i];
			}
		}

		return charByte;
	}
	
	/**
	 * @brief return byte length up to the UTF-16 null terminator
	 * @param byteArray word data
	 * @return 			byte length
	 */
	private static int getWordByteLength(byte[] byteArray) {
		int tmpSize = byteArray.length;
		int nSize = 0;

		// Arrays of 0 or 1 bytes are returned at their full length with no terminator scan.
		if (tmpSize > 1) {
			// Scans in two-byte UTF-16 units.
			for (int i = 0; i < tmpSize; i += 2) {
				if ((byteArray[i] == 0) && (byteArray[i + 1] == 0)) {
					break;
				} else {
					nSize += 2;
				}
			}
		} else {
			nSize = tmpSize;
		}
		return nSize;
	}
	

	/**
	 * @brief replace "%U<code>?" symbol markings with unicode characters
	 * @param szOrg string
	 * @return 		special string
	 */
	private static String getSuffixString(String szOrg){
		if(szOrg == null){
			return null;
		}

		String szResult = null;
		int orgSize = szOrg.length();
		String symbolCode = new String("%U");

		if(!szOrg.contains(symbolCode)){
			// Without any "%U" marker, the string is returned unchanged.
			szResult = szOrg.substring(0, orgSize);
		}else{
			if(orgSize < 4){
				return null;
			}
			// Buffer length is input length minus 3. For example, "%U1?" (4 chars)
			// becomes one character.
			int bufSize = orgSize - 3;
			char[] charBuf = new char[bufSize];
			int col = 0;
			// once a symbol has been found, '?' characters are dropped
			boolean bSuffix = false;

			for (int index = 0; index < orgSize; index++) {
				if(szOrg.charAt(index) == '%' && szOrg.charAt(index + 1) == 'U'){
					int symbol_pos = szOrg.indexOf(symbolCode, index);
					symbol_pos = symbol_pos + 2;
					int remove_pos = szOrg.indexOf("?", index);
					
					// The digits between "%U" and the next '?' become one character through the
					// engine's symbol table.
					charBuf[col] = (char) getSymboleCode(szOrg, symbol_pos, remove_pos);

					col++;
					// This leaves index just before the '?'. The loop increment lands on it, and
					// the bSuffix rule drops it.
					index += remove_pos - symbol_pos + 1;
					bSuffix = true;
				}else if(!bSuffix || szOrg.charAt(index) != '?'){
					charBuf[col] = szOrg.charAt(index);
					col++;
				}
			}
			szResult = new String(charBuf, 0, col);
		}
		return szResult;
	}
	
	/**
	 * @brief return unicode symbol
	 * @param szOrg 	string
	 * @param begin 	begin position
	 * @param end 		end position
	 * @return 		unicode
	 */
	private static short getSymboleCode(String szOrg, int begin, int end) {
		String number = szOrg.substring(begin, end);
		// Parsed as decimal and narrowed to short. Non-digits throw NumberFormatException.
		short specialSymbol = (short)Integer.parseInt(number);
		return (short)EngineNative3rd.LibGetUnicodeFromDioSymbol(specialSymbol);
	}
	
	/**
	 * @brief 		text to byte
	 * @param 		szWord, encoding characterSet
	 * @return 		byte array
	 */
	public static byte[] makeSearchWord(String szWord, int enc) {
		byte[] wordBytes = null;

		if (szWord == null) 
			return null;

		// Only 0 (UTF-16LE) and 4 (KSC5601) are encoded. Any other value returns null.
		switch (enc) {
		case ENCODE_UCS_2LE:
			try {
				wordBytes = szWord.getBytes(CHARACTERSET_UTF16LE);
			} catch (UnsupportedEncodingException e) {

				e.printStackTrace();
			}
			break;
		case ENCODE_KSC5601:
			try {

				wordBytes = szWord.getBytes(CHARACTERSET_KSC5601);

			} catch (UnsupportedEncodingException e) {

				e.printStackTrace();
			}
			break;
		}

		return wordBytes;

	}
		
}
