/*
 * Sorts a single UTF-16 char into a script category. getRealCodeBlock runs a fixed chain of
 * predicates and returns the CB_ constant of the first one that matches, or CB_NONE, and
 * getCodeBlock folds CB_NONE into CB_ALPHABET. Each predicate mixes Character.UnicodeBlock lookups
 * with explicit hex bounds and keeps no state, so calls may come in any order. CharacterInfo turns
 * these results into CodeBlockLanguage codes through its own switch, since the two numbering
 * schemes differ.
 */
package com.cylazo.mireza.core.lang;

public class CodeBlock {
	/**
	 * 지원하는 언어로 표현이 불가능한 코드블록
	 */
	public static final int CB_NONE = 255;
	
	/**
	 * 한국어를 제외한 한자만 의미한다.
	 */
	public static final int CB_CHINESE = 1;
	
	/**
	 * alpabet만 의미하고, 특수기호나 숫자는 별도 코드블럭을 가지고 있다.
	 */
	public static final int CB_ALPHABET = 2;

	/**
	 * 한국어를 의미한다.
	 */
	public static final int CB_HANGUL = 3;
	
	/**
	 * 일본어 표기가 의미한다.
	 * 일본어에서 통용되는 한자는 한국어・중국어와 동일함으로 한자는 CB_CHINESE 값을 가지게 된다. 
	 */
	public static final int CB_JAPANESE = 4;

	/**
	 * 특수기호의 표현으로 영문 alphabet 에서 사용되는 기호를 의미한다.
	 */
	public static final int CB_ASCII_SYMBOL = 5;
	
    /**
     * Accented and extended Latin from isLatin, kept apart from ASCII letters;
     * CharacterInfo.isPureCharacter lets CB_ALPHABET and CB_LATIN mix in one word, and its
     * converter maps both to ENGLISH.
     */
    public static final int CB_LATIN = 6;

	/**
	 * 전각 특수기호를 의미한다. 예를 들어, 일본, 중국 언어에서 사용하는 기호 등을 의미한다. 
	 */
	public static final int CB_FULL_WIDTH_SYMBOL = 7;
	
	/**
	 * These values do not line up with CodeBlockLanguage: CB_HINDI is 10 here, which is
	 * CodeBlockLanguage.THAI, so a CB_ value must be converted before it is used as a language
	 * code.
	 */
	public static final int CB_ARABIC = 8;
	
	public static final int CB_GREEK = 9;
	public static final int CB_CYRILLIC = 11;
	public static final int CB_HINDI = 10;
	public static final int CB_THAI = 12;
	public static final int CB_KHMER = 13;

	/**
	 * Never returns CB_NONE: a char that no predicate accepts, such as a tab (0x09, below '!' and
	 * not a space), becomes CB_ALPHABET, so CharacterInfo.isPureCharacter counts unknown
	 * characters as English letters.
	 */
	public static int getCodeBlock(char character) {
		int codeBlock;

		codeBlock = getRealCodeBlock(character);

		if(codeBlock == CB_NONE) {
			codeBlock = CB_ALPHABET;
		}

		return codeBlock;
	}

	/**
	 * The first test that matches wins, so the order decides any char that more than one test
	 * would accept; 'a' stops at the ASCII letter test, while 'é' (0xE9) fails it and is caught by
	 * isLatin.
	 */
	public static int getRealCodeBlock(char character) {
		int codeBlock = CB_NONE;

		if(isAlpabetCodeBlock(character))
			codeBlock = CB_ALPHABET;
		else if (isLatin(character)) {
			codeBlock = CB_LATIN;
		} else if (isSpecialCodeBlock(character)) {
			// ASCII digits land here because '0' to '9' lie inside the '!' to '@' span, so '5'
			// gives CB_ASCII_SYMBOL; no separate number block is returned.
			codeBlock = CB_ASCII_SYMBOL;
		} else if (isFullWidthSymbol(character)) {
			// The full-width spans end at 0xFF60, so half-width katakana from 0xFF65 still reaches
			// isJapan below.
			codeBlock = CB_FULL_WIDTH_SYMBOL;
		} else if (isHangulCodeBlock(character)) {
			codeBlock = CB_HANGUL;
		} else if (isChineseCodeBlock(character)) {
			codeBlock = CB_CHINESE;
		} else if (isJapan(character)) {
			codeBlock = CB_JAPANESE;
		} else if(isArabic(character)){
			codeBlock = CB_ARABIC;
		} else if(isCyrillic(character)) {
			codeBlock = CB_CYRILLIC;
		} else if(isGreek(character)) {
			codeBlock = CB_GREEK;
		} else if(isHindi(character)) {
			codeBlock = CB_HINDI;
		} else if(isThai(character)) {
			codeBlock = CB_THAI;
		} else if(isKhmer(character)) {
			codeBlock = CB_KHMER;
		}

		return codeBlock;
	}
	
	/**
	 * 한국어를 제외한 한자인지 판단하여 준다.
	 *
	 * @param character 판단하고자 하는 한글자
	 * @return 한국어를 제외한 한자일 경우에는 true, 아닐 경우에는 false
	 */
	public static boolean isChineseCodeBlock(char character) {
		if (isChinese(character))
			return true;
		return false;
	}
	
	/**
	 * hangul(한국어) 코드블록인지 판단함.
	 *
	 * @param character 판단하고자 하는 한글자
	 * @return hangul(한국어) 코드블록의 경우에만 true, 아닐 경우에는 false
	 */
	public static boolean isHangulCodeBlock(char character) {
		// Accepts a char if any of six tests holds: syllables, compatibility jamo, jamo, the
		// Korean part of the span in isCJKIdeoGraphsExtensionDKorean, and two explicit inclusive
		// ranges.
		if(isHangulSyllable(character)) {
			return true;
		} else if(isHangulCompJamo(character)) {
			return true;
		} else if(isHangulJamo(character)) {
			return true;
		} else if(isCJKIdeoGraphsExtensionDKorean(character)) {
			return true;
		} else if(0xA960 <= character && 0xA97C >= character) {
			return true;
		} else if(0xD7D0 <= character && 0xD7FB >= character) {
			return true;
		}else {
			return false;
		}
	}

	/**
	 * Adds Bopomofo to the ideograph test, so getRealCodeBlock reports Bopomofo as CB_CHINESE
	 * while the public isChineseWithoutBopomofo rejects it.
	 */
	private static boolean isChinese(char character) {
		return isChineseWithoutBopomofo(character) || isBopomofo(character);
	}
	
	public static boolean isChineseWithoutBopomofo(char character) {
		// Character.UnicodeBlock.of returns null for a code point outside any block, and equals on
		// each constant then simply yields false.
		Character.UnicodeBlock mUB = Character.UnicodeBlock.of(character);

		if (Character.UnicodeBlock.CJK_COMPATIBILITY.equals(mUB)
				|| Character.UnicodeBlock.KANGXI_RADICALS.equals(mUB)
				|| Character.UnicodeBlock.CJK_COMPATIBILITY_FORMS.equals(mUB)
				|| Character.UnicodeBlock.CJK_COMPATIBILITY_IDEOGRAPHS
						.equals(mUB)
				|| Character.UnicodeBlock.CJK_COMPATIBILITY_IDEOGRAPHS_SUPPLEMENT
						.equals(mUB)
				|| Character.UnicodeBlock.CJK_RADICALS_SUPPLEMENT.equals(mUB)
				|| Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS.equals(mUB)
				|| Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_A
						.equals(mUB)
				|| Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_B
						.equals(mUB)) {
			return true;
		}

		if (0x2A700 <= character && 0x2B734 >= character) {
			return true;
		}

		if(isCJKIdeoGraphsExtensionDHanja(character)) {
			return true;
		}
		
		return false;
	}
	
	/**
	 * Within its bounds, returns the opposite of isCJKIdeoGraphsExtensionDHanja, so the two
	 * methods split that span between Korean and Hanja with no char counted by both.
	 */
	private static boolean isCJKIdeoGraphsExtensionDKorean(char character) {
		if (0x2B740 <= character && 0x2B81D >= character) {
			return !isCJKIdeoGraphsExtensionDHanja(character);
		}
		
		return false;
	}
	
	private static boolean isBopomofo(char character) {
		Character.UnicodeBlock mUB = Character.UnicodeBlock.of(character);
		if (Character.UnicodeBlock.BOPOMOFO.equals(mUB)
				|| Character.UnicodeBlock.BOPOMOFO_EXTENDED.equals(mUB)) {
			return true;
		}

		return false;
	}
	
	/**
	 * Latin-1 letters are tested as three spans that skip 0xD7 and 0xF7; plain ASCII letters are
	 * not accepted here and are caught earlier by isAlpabetCodeBlock in getRealCodeBlock.
	 */
	public static boolean isLatin(char character) {
		Character.UnicodeBlock mUB = Character.UnicodeBlock.of(character);

		if (Character.UnicodeBlock.LATIN_EXTENDED_ADDITIONAL.equals(mUB)
				|| ('\u00c0' <= character && '\u00d6' >= character)
				|| ('\u00d8' <= character && '\u00f6' >= character)
				|| ('\u00f8' <= character && '\u00ff' >= character)
				|| Character.UnicodeBlock.LATIN_EXTENDED_A.equals(mUB)
				|| Character.UnicodeBlock.LATIN_EXTENDED_B.equals(mUB)) {
			return true;
		}

		//U+ 2C60 ~ 2C7F, Latin Extended-C
		if( '\u2c60' <= character && '\u2c7f' >= character )
			return true;
		//U+ A720 ~ A78E, Latin Extended-D
		if( '\ua720' <= character && '\ua78e' >= character )
			return true;
		//U+ A790 ~ A793, Latin Extended-D
		if( '\ua790' <= character && '\ua793' >= character )
			return true;
		//U+ A7A0 ~ A7AA, Latin Extended-D
		if( '\ua7a0' <= character && '\ua7aa' >= character )
			return true;
		//U+ A7F8 ~ A7FF, Latin Extended-D
		if( '\ua7f8' <= character && '\ua7ff' >= character )
			return true;

		return false;
	}
	
	/**
	 * A wider test than isLatin: it also accepts the whole BASIC_LATIN block, including ASCII
	 * digits, punctuation and control characters, plus IPA, phonetic extensions and 0x1D80 to
	 * 0x1DBF; getRealCodeBlock does not call it.
	 */
	public static boolean isExtendLatin(char character) {
		Character.UnicodeBlock ub = Character.UnicodeBlock.of(character);
		
		if(isLatin(character) ||
				  Character.UnicodeBlock.BASIC_LATIN.equals(ub) ||
				  Character.UnicodeBlock.IPA_EXTENSIONS.equals(ub) ||
				  Character.UnicodeBlock.PHONETIC_EXTENSIONS.equals(ub)) {
				return true;
				}
		
		// U+ 1D80 ~ 1DBF, Phonetic Extensions Supplement
		if( '\u1d80' <= character && '\u1dbf' >= character )
		return true;
		// U+ 2C60 ~ 2C7F, Latin Extended-C
		if( '\u2c60' <= character && '\u2c7f' >= character )
		return true;
		// U+ A720 ~ A78E, Latin Extended-D
		if( '\ua720' <= character && '\ua78e' >= character )
		return true;
		// U+ A790 ~ A793, Latin Extended-D
		if( '\ua790' <= character && '\ua793' >= character )
		return true;
		// U+ A7A0 ~ A7AA, Latin Extended-D
		if( '\ua7a0' <= character && '\ua7aa' >= character )
		return true;
		// U+ A7F8 ~ A7FF, Latin Extended-D
		if( '\ua7f8' <= character && '\ua7ff' >= character )
		return true;
		
		return false;
		}
	
	public static boolean isJapan(char character) {
		// Kana only, so a string that mixes kana and kanji yields both CB_JAPANESE and CB_CHINESE,
		// which CharacterInfo.getCodeBlockLanguageforUnifiedSearch merges to JAPANESE.
		if(isHiragana(character) || isKatakana(character))
			return true;

		return false;
	}

	public static boolean isHiragana(char character) {
		Character.UnicodeBlock mUB = Character.UnicodeBlock.of(character);
		if (Character.UnicodeBlock.HIRAGANA.equals(mUB)) {
			return true;
		}

		return false;
	}

	public static boolean isKatakana(char character) {
		Character.UnicodeBlock mUB = Character.UnicodeBlock.of(character);
		if (Character.UnicodeBlock.KATAKANA.equals(mUB)
				|| Character.UnicodeBlock.KATAKANA_PHONETIC_EXTENSIONS
						.equals(mUB)) {
			return true;
		}
		
		// U+ 1B000 ~ 1B001, Kana Supplement
		if(0x1b000 <= character && 0x1b001 >= character)
			return true;

		// Half-width katakana sit in the HALFWIDTH_AND_FULLWIDTH_FORMS block, so the block test
		// above misses them, and this explicit range adds them.
		if ('\uFF65' <= character && '\uFF9f' >= character) {
			return true;
		}

		return false;
	}	
	
	public static boolean isThai(char character) {
		Character.UnicodeBlock mUB = Character.UnicodeBlock.of(character);
		
		if(Character.UnicodeBlock.THAI.equals(mUB)) {
			return true;
		}
		
		return false;
	}
	
	public static boolean isCyrillic(char character) {
		Character.UnicodeBlock mUB = Character.UnicodeBlock.of(character);
		if ( Character.UnicodeBlock.CYRILLIC.equals( mUB ) || Character.UnicodeBlock.CYRILLIC_SUPPLEMENTARY.equals( mUB ) )
			return true;
		
		// Beyond the two Cyrillic blocks, the explicit spans 0x2DE0 to 0x2DFF and 0xA640 to 0xA697
		// are also counted.
		if ( '\u2de0' <= character && '\u2dff' >= character )
			return true;
		if ( '\ua640' <= character && '\ua697' >= character )
			return true;
		
		return false;
	}
	
	public static boolean isGreek(char character) {
		Character.UnicodeBlock mUB = Character.UnicodeBlock.of(character);
		if ( Character.UnicodeBlock.GREEK.equals( mUB ) || Character.UnicodeBlock.GREEK_EXTENDED.equals( mUB ) )
			return true;
		
		if ( 0x1D200 <= character && 0x1D245 >= character )
			return true;
		if ( 0x10140 <= character && 0x1018A >= character )
			return true;
		
		return false;
	}
	
	public static boolean isHindi(char character) {
		Character.UnicodeBlock mUB = Character.UnicodeBlock.of(character);
		
		if(Character.UnicodeBlock.DEVANAGARI.equals(mUB)) {
			return true;
		}
		
		return false;
	}
	
	public static boolean isArabic(char character) {
		final Character.UnicodeBlock mUB = Character.UnicodeBlock.of(character);
		
		if(Character.UnicodeBlock.ARABIC.equals(mUB) || 
		   	(Character.UnicodeBlock.ARABIC_PRESENTATION_FORMS_A.equals(mUB) || 
            (Character.UnicodeBlock.ARABIC_PRESENTATION_FORMS_B.equals(mUB)))) {
			return true;
		}
		
		// Arabic Supplement ( 0x0750~077F )
		if('\u0750' <= character && '\u077f' >= character){
			return true;
		}
		
		return false;
	}

	public static boolean isKhmer(char character) {
		final Character.UnicodeBlock mUB = Character.UnicodeBlock.of(character);

		if (Character.UnicodeBlock.KHMER.equals(mUB) ||
				Character.UnicodeBlock.KHMER_SYMBOLS.equals(mUB)) {
			return true;
		}

		return false;
	}


	/**
	 * 입력된 글자가 alphabet인지 판단
	 *
	 * @param character 판단하고자 하는 글자
	 * @return alphabet일 경우에만 true, 아닐 경우에는 false
	 */
	public static boolean isAlpabetCodeBlock(char character) {
		// ASCII letters only; accented letters such as 'é' fail here and reach isLatin, and digits
		// fall to isSpecialCodeBlock.
		return (character >= 'a' && character <= 'z')
				|| (character >= 'A' && character <= 'Z');
	}

	private static boolean isCJKIdeoGraphsExtensionDHanja(char character) {
		return 0x2B748 == character || 0x2B74B == character
				|| 0x2B74E == character || 0x2B74F == character
				|| 0x2B753 == character || (0x2B758 >= character && 0x2B75C <= character)
				|| 0x2B75E == character || (0x2B765 >= character && 0x2B76E <= character)
				|| (0x2B774 >= character && 0x2B775 <= character)
				|| 0x2B777 == character || (0x2B77A >= character && 0x2B77E <= character)
				|| 0x2B782 == character || 0x2B785 == character
				|| 0x2B78B == character || 0x2B794 == character
				|| 0x2B797 == character
				|| ( 0x2B79A >= character && 0x2B79B <= character )
				|| 0x2B79D == character || (0x2B7A0 >= character && 0x2B7A3 <= character)
				|| (0x2B7A5 >= character && 0x2B7A9 <= character)
				|| (0x2B7AC >= character && 0x2B7AD <= character)
				|| 0x2B7B3 == character || 0x2B7B7 == character
				|| (0x2B7BB >= character && 0x2B7BD <= character)
				|| (0x2B7C2 >= character && 0x2B7C7 <= character)
				|| (0x2B7C9 >= character && 0x2B7CA <= character) 
				|| 0x2B7D1 == character
				|| 0x2B7D5 == character
				|| 0x2B7D7 == character
				|| (0x2B7DE >= character && 0x2B7E7 <= character) 
				|| (0x2B7EB >= character && 0x2B7EE <= character) 
				|| (0x2B7F2 >= character	&& 0x2B802 <= character) 
				|| (0x2B804 >= character && 0x2B808 <= character) 
				|| (0x2B80A >= character && 0x2B812 <= character)  
				|| (0x2B816 >= character && 0x2B817 <= character)
				|| (0x2B819 >= character && 0x2B81C <= character);
	}

	/**
	 * 입력된 글자가 full-width symbol인지 판단
	 *
	 * @param character 판단하고자 하는 글자
	 * @return full-width symbol일 경우에만 true, 아닐 경우에는 false
	 */
	public static boolean isFullWidthSymbol(char character) {
		// The four spans leave gaps at 0xFF10 to 0xFF19, 0xFF21 to 0xFF3A and 0xFF41 to 0xFF5A; a
		// char in a gap, such as 0xFF10, matches no test in getRealCodeBlock and so becomes
		// CB_ALPHABET through getCodeBlock.
		return (character >= '\uFF01' && character <= '\uFF0F')
				|| (character >= '\uFF1A' && character <= '\uFF20')
				|| (character >= '\uFF3B' && character <= '\uFF40')
				|| (character >= '\uFF5B' && character <= '\uFF60');
	}

	private static boolean isHangulCompJamo(char character) {
		return (character >= '\u3130' && character <= '\u318F');
	}

	private static boolean isHangulJamo(char character) {
		// The upper bound is exclusive, so 0x11FF itself is not matched here.
		return (character >= '\u1100' && character < '\u11ff');
	}

	private static boolean isHangulSyllable(char character) {
		return (character >= '\uac00' && character <= '\ud7af');
	}

	/**
	 * 입력된 글자가 숫자인지 판단하여 준다
	 *
	 * @param character 판단하고자 하는 글자
	 * @return 숫자일 경우에만 true, 아닐 경우에는 false
	 */
	public static boolean isNumber(char character) {
		// Only ASCII '0' to '9'; unlike Character.isDigit, which
		// CharacterInfo.isConsistOfConsonant uses, full-width and other digit forms give false.
		return character >= '0' && character <= '9';
	}

	/**
	 * 입력된 글자가 special symbol인지 판단
	 *
	 * @param character 판단하고자 하는 글자
	 * @return special symbol일 경우에만 true, 아닐 경우에는 false
	 */
	public static boolean isSpecialCodeBlock(char character) {
		// Counts the space as a symbol, so CharacterInfo.isPureCharacter skips spaces between
		// words instead of treating them as a change of script; '5' and '@' fall in the first
		// span.
		return (character >= '!' && character <= '@')
				|| (character >= '[' && character <= '`')
				|| (character >= '{' && character <= '~') || character == ' ';
	}
}
