package com.cylazo.mireza.core.lang;

/**
 * Static helpers that classify strings by script using CodeBlock and map the result to
 * CodeBlockLanguage values.
 */
public class CharacterInfo {
	public static final int CP_SPECIAL = 255;

	private final static String[] VOWEL = {"a", "A", "e", "E", "i", "I", "O", "o", "u", "U", "y", "Y", "@"  };

	/**
	 * Full-width question mark U+FF1F. It is treated as a wildcard alongside '*' and '?'.
	 */
	public static final Character WILDCARD_CJ_QUESTION_CODE = 0xFF1F;

	CharacterInfo() {
	}

	/**
	 * 입력된 글자가 와일드 카드 글자인지 판단
	 * @param character 판단하고자 하는 글자
	 * @return 와일드 카드글자일 경우에는 true, 아닐 경우에는 false
	 */
	public static boolean isWildcardCharacter(char character) {
		boolean result = false;

		if (character == '*' || character == '?' || character == WILDCARD_CJ_QUESTION_CODE) {
			result = true;
		}

		return result;
	}

	/**
	 * 입력된 문자열이 와일드 카드글자를 포함하고 있는지 판단
	 * @param text 판단하고자 하는 있는 문자열
	 * @return 와일드 카드글자를 포함하고 있을 경우에는 true, 아닐 경우에는 false
	 */
	public static boolean hasWildcardCharacter(String text) {
		boolean result = false;

		if (text == null || text.length() == 0) {
			return result;
		}

		if (text.contains("*") || text.contains("?") || text.contains(WILDCARD_CJ_QUESTION_CODE.toString())) {
			result = true;
		}

		return result;
	}

	/**
	 * 입력된 문자열이 Latin 글자를 포함하고 있는지 판단
	 * @param text 판단하고자 하는 있는 문자열
	 * @return Latin 글자를 포함하고 있을 경우에는 true, 아닐 경우에는 false
	 */
	public static boolean hasLatinCharacter(String text) {
		boolean hasLatin = false;
		if (text == null || text.length() == 0)
			return hasLatin;

		for ( int i=0; i<text.length(); i++ ) {
			char c = text.charAt( i );
			if ( CodeBlock.isLatin( c ) ) {
				hasLatin = true;
				break;
			}
		}

		return hasLatin;
	}
	
	/**
	 * 입력된 문자열이 중국어 글자를 포함하고 있는지 판단하여 준다
	 * @param text 판단하고자 하는 있는 문자열 
	 * @return 중국어 글자를 포함하고 있을 경우에는 true, 아닐 경우에는 false 
	 */
	public static boolean hasChineseCharacter(String text) {
		boolean hasChinese = false;
		if ( text == null || text.length() == 0 )
			return hasChinese;
		
		for ( int i=0; i<text.length(); i++ ) {
			char c = text.charAt( i );
			if ( CodeBlock.isChineseCodeBlock( c ) ) {
				hasChinese = true;
				break;
			}
		}
		
		return  hasChinese;
	}

	/**
	 * 입력된 문자열이 같은 나라 글자(기호 제외)인지 판단하여 언어 타입을 리턴
	 * @param inputText 판단하고자 하는 문자열
	 * @return (언어 10가지와 -1) 0: Arabic, 1: Chinese, 2: English, 3: Greek, 4: Hindi,
	 *   6: Japanese, 7: Korean, 9: Russian, 10: Thai, 11: Khmer, -1: Not defined
	 */
	public static int isPureCharacter(String inputText) {
		if (inputText == null || inputText.length() == 0) {
			return CodeBlockLanguage.NONE;
		}

		int pureCodeBlock = CodeBlock.CB_NONE;
		// Everything from the first '[' onward is dropped. A '[' at index 0 is kept, because the
		// check is > 0.
		int bracketIndex = inputText.indexOf('[');
		String pureInputText = inputText;
		if (bracketIndex > 0) {
			pureInputText = inputText.substring(0, bracketIndex);
		}

		pureInputText = pureInputText.trim();

		int length = pureInputText.length();
		// A string of only whitespace is empty after trim and gives NONE.
		if (length == 0) {
			return CodeBlockLanguage.NONE;
		}
		pureCodeBlock = CodeBlock.getCodeBlock(pureInputText.charAt(0));

		// The first character fixes the block. A later non-symbol from a different block gives
		// NONE, except that ASCII letters and Latin letters may mix. For example, "café" gives
		// ENGLISH and "ab가" gives NONE.
		for (int i = 1; i < length; i++) {
			final char currentCharacter = pureInputText.charAt(i);
			int currentCodeBlock = CodeBlock.getCodeBlock(currentCharacter);
			if (currentCodeBlock == CodeBlock.CB_FULL_WIDTH_SYMBOL
					|| currentCodeBlock == CodeBlock.CB_ASCII_SYMBOL) {
				// 기호는 통과
			} else if (pureCodeBlock == currentCodeBlock) {
				// 이전의 글자와 같으면 통과
			} else if (pureCodeBlock == CodeBlock.CB_ALPHABET && currentCodeBlock == CodeBlock.CB_LATIN) {
				// 이전의 글자가 영어이고 현재의 글자가 라틴일 때 통과
			} else if (pureCodeBlock == CodeBlock.CB_LATIN && currentCodeBlock == CodeBlock.CB_ALPHABET) {
				// 이전의 글자가 라틴이고 현재의 글자가 영어일 때 통과
			} else {
				pureCodeBlock = -1;
				break;
			}
		}

		return convertCodeBlockToLaguageInfo(pureCodeBlock);
	}
	
	/**
	 * 입력한 글자의 언어 정보를 리턴
	 * @param inputText 판단하고자 하는 문자열
	 * @return (언어 10가지와 -1) 0: Arabic, 1: Chinese, 2: English, 3: Greek, 4: Hindi,
	 *   6: Japanese, 7: Korean, 9: Russian, 10: Thai, 11: Khmer, -1: Not defined
	 */
	public static int getLanguage(String inputText) {
		// Null input throws NullPointerException. The two character classes remove every '?', '*'
		// and '+' before classification.
		inputText = inputText.trim();
		inputText = inputText.replaceAll("[?+]", "");
		inputText = inputText.replaceAll("[*+]", "");
		int inputSize = inputText.length();
		int pureCodeBlock = CodeBlock.CB_NONE;
		int currentCodeBlock = CodeBlock.CB_NONE;
		
		for(int i = 0; i < inputSize; i++){
			final char currentCharacter = inputText.charAt(i);
			currentCodeBlock = CodeBlock.getCodeBlock(currentCharacter);
			// ASCII letters keep the scan going, so a later letter from another script wins. Any
			// other script stops the scan at its first occurrence. For example, "abc가" gives
			// KOREAN.
			if(currentCodeBlock != CodeBlock.CB_ASCII_SYMBOL && currentCodeBlock != CodeBlock.CB_FULL_WIDTH_SYMBOL && currentCodeBlock != CodeBlock.CB_NONE){
				pureCodeBlock = currentCodeBlock;
				if(currentCodeBlock != CodeBlock.CB_ALPHABET)
					break;
			}
		}
		
		// 기호만 있는 경우에는 마지막 글자의 코드블록을 사용
		pureCodeBlock = (pureCodeBlock == CodeBlock.CB_NONE) ? currentCodeBlock : pureCodeBlock;
		
		return convertCodeBlockToLaguageInfo(pureCodeBlock);
	}
	
	/**
	 * 코드블록 값을 CodeBlockLanguage 값으로 변환한다.
	 * @param codeBlock 코드블록 값
	 * @return CodeBlockLanguage 값, 해당 언어가 없으면 -1
	 */
	private static int convertCodeBlockToLaguageInfo(int codeBlock) {
		switch (codeBlock) {
		case CodeBlock.CB_CHINESE:
			return CodeBlockLanguage.CHINESE;
		case CodeBlock.CB_ALPHABET:
			return CodeBlockLanguage.ENGLISH;
		case CodeBlock.CB_HANGUL:
			return CodeBlockLanguage.KOREAN;
		case CodeBlock.CB_JAPANESE:
			return CodeBlockLanguage.JAPANESE;
		case CodeBlock.CB_ASCII_SYMBOL:
			return CodeBlockLanguage.ENGLISH;
		case CodeBlock.CB_FULL_WIDTH_SYMBOL:
			return CodeBlockLanguage.ENGLISH;
		case CodeBlock.CB_LATIN:
			return CodeBlockLanguage.ENGLISH;
		case CodeBlock.CB_ARABIC:
			return CodeBlockLanguage.ARABIC;
		case CodeBlock.CB_CYRILLIC:
			return CodeBlockLanguage.RUSSIAN;
		case CodeBlock.CB_GREEK:
			return CodeBlockLanguage.GREEK;
		case CodeBlock.CB_HINDI:
			return CodeBlockLanguage.HINDI;
		case CodeBlock.CB_THAI:
			return CodeBlockLanguage.THAI;
		case CodeBlock.CB_KHMER:
			return CodeBlockLanguage.KHMER;
		default:
			return CodeBlockLanguage.NONE;
		}
	}

	/**
	 * 입력된 문자열이 자음(Consonant)으로만 이루어졌는지 판단
	 * @param text 판단하고자 하는 문자열
	 * @return 만일 자음으로만 이루어졌을 경우 true, 아닐 경우 false 
	 */
	public static boolean isConsistOfConsonant(String text) {
		// Null throws NullPointerException, and an empty string returns true. 'y', 'Y' and '@'
		// count as vowels, so "by" returns false.
		boolean result = true;
		
		//check for vowel
		int size = VOWEL.length;
		for ( int i=0; i<size; i++ ) {
			if( text.contains(VOWEL[i]) ) {
				result  = false;
				break;
			}
		}
		
		//check for digit
		size = text.length();
		for ( int i=0; i<size; i++ ) {
			char c = text.charAt( i );
			if ( Character.isDigit( c ) ) {
				result  = false;
				break;
			}
		}
		
		return result;
	}


	/**
	 * flash card 이름의 공백 문자들을 일반 공백으로 바꾸고 앞뒤 공백을 제거한다.
	 * @param name flash card 이름
	 * @return changed flash card name
	 */
	public static String checkSpaceInFlashcardName( String name ){
		if ( name == null )
			return null;
		
		String result = name.replace( (char) 0xA0, (char) 0x20); // 160(0xA0) -> 32(0x20)

		int size = 10;
		for ( int i=0; i<size; i++) {
			// Covers the ten characters U+2002 to U+200B (0x2002 + 9 = 0x200B). Together with
			// U+00A0 above, they all become a plain space before trim.
			result = result.replace( (char) (0x2002+i), (char) 0x20); // white space elements를 32(0x20) 로...
		}
		
		result = result.trim(); // trim()  수행.
		return result;
	}



	/**
	 * 통합 검색용으로 입력 문자열의 언어를 판단한다. 일본어와 중국어가 섞여 있으면 일본어로 본다.
	 * @param inputText 입력 문자열
	 * @return (언어 10가지와 -1) 0: Arabic, 1: Chinese, 2: English, 3: Greek, 4: Hindi,
	 *   6: Japanese, 7: Korean, 9: Russian, 10: Thai, 11: Khmer, -1: Not defined
	 */
	public static int getCodeBlockLanguageforUnifiedSearch(String inputText) {
		if(inputText == null || inputText.length() == 0) {
			return CodeBlockLanguage.NONE;
		}

		inputText = inputText.trim();
		inputText = inputText.replaceAll("[?+]", "");
		inputText = inputText.replaceAll("[*+]", "");
		// This character class also strips '+', as the two lines above do.
		inputText = inputText.replaceAll("[" + WILDCARD_CJ_QUESTION_CODE +"+]", "");
		if(inputText.length() == 0) {
			return CodeBlockLanguage.NONE;
		}
		
		int length = inputText.length();
		// A single character goes straight to getLanguage, which maps a lone symbol to ENGLISH.
		if(length == 1) {
			return getLanguage("" + inputText.charAt(0));
		}

		int mainLanguage = CodeBlockLanguage.NONE;

		int index = 0;
		for(; index < inputText.length(); index++) {
			char ch = inputText.charAt(index);
			if(ch != ' '){
				mainLanguage = getLanguage("" + ch);
				break;
			}
		}

		for(; index < inputText.length(); index++) {
			char ch = inputText.charAt(index);
			if(ch != ' '){
				int language = getLanguage("" + ch);
				if(language != mainLanguage) {
					if((mainLanguage == CodeBlockLanguage.JAPANESE && language == CodeBlockLanguage.CHINESE) ||
							(mainLanguage == CodeBlockLanguage.CHINESE && language == CodeBlockLanguage.JAPANESE)) {
						mainLanguage = CodeBlockLanguage.JAPANESE;
						continue;
					}

					return CodeBlockLanguage.NONE;
				}
			}
		}

		return mainLanguage;
	}

	/**
	 * 와일드 카드 문자 중에서도 중국, 일본 애들만 정규화해준다.
	 * @param word 원문자열
	 * @return 변경된 문자열
	 */
	public static String getNormalizingWildcardCharacter(String word) {
		if(word != null && word.contains(WILDCARD_CJ_QUESTION_CODE.toString())) {
			word = word.replace(WILDCARD_CJ_QUESTION_CODE, '?');
		}

		return word;
	}

	/**
	 * 일단 입력값이 SDK에서 지원 가능한지만 판단함.
	 * 한글도 한글 음절을 지원하기 때문에 가능하도록 한다.
	 * @param inputText 입력 문자열
	 * @return 지원되는 코드블록의 글자가 하나라도 있으면 true, 아닐 경우 false
	 */
	public static boolean isSupportCodeBlock(String inputText) {

		// Null throws NullPointerException. Uses getRealCodeBlock, so a character outside every
		// known block does not count. ASCII punctuation and space do count, so "!" returns true.
		inputText = inputText.trim();
		inputText = inputText.replaceAll("[?+]", "");
		inputText = inputText.replaceAll("[*+]", "");

		int size = inputText.length();

		for(int i = 0; i < size; i++){
			final char currentCharacter = inputText.charAt(i);
			if(CodeBlock.getRealCodeBlock(currentCharacter) != CodeBlock.CB_NONE){
				return true;
			}
		}

		return false;
	}

}
