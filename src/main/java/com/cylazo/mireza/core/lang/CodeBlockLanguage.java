/*
 * Language codes that CharacterInfo returns after converting CodeBlock values; they are numbered
 * apart from the CB_ constants.
 */
package com.cylazo.mireza.core.lang;

public class CodeBlockLanguage {
	public static final int CHINESE = 1;
	public static final int ENGLISH = 2;
	public static final int KOREAN = 7;
	public static final int JAPANESE = 6;
	public static final int ARABIC = 0;
	public static final int RUSSIAN = 9;
	public static final int GREEK = 3;
	public static final int HINDI = 4;
	public static final int THAI = 10;
	public static final int KHMER = 11;
	
	public static final int MAX = 15;
	/**
	 * Returned when no single language applies.
	 */
	public static final int NONE = -1;
}
