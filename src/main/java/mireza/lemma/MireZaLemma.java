package mireza.lemma;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class MireZaLemma {

	public MireZaLemma() {}

	static {
		// load the native libraries
		System.loadLibrary("stlport_shared");
		System.loadLibrary("huffman");
		System.loadLibrary("cmph");
        System.loadLibrary("jma2");
        System.loadLibrary("nltk2");
        System.loadLibrary("icu");
		// Loaded last; any missing library throws UnsatisfiedLinkError when this class is first
		// used.
		System.loadLibrary("diolemma2");
	}


	/* open the lemma dictionary data for
	 * extraPath            : path passed to the native engine
	 * dictionaryRootPath   : path passed to the native engine
	 * langType             : language of the lemma dictionary
	 */
	public boolean open(String extraPath, String dictionaryRootPath, LemmaLanguage langType) {
		// These codes match the values in LemmaLanguage. A null langType throws
		// NullPointerException at the switch.
		int langTypeValue = 0;
		switch (langType) {
		case CHINESE:
			langTypeValue = 0;
			break;
		case CROATIAN:
			langTypeValue = 1;
			break;
		case CZECH:
			langTypeValue = 2;
			break;
		case DANISH:
			langTypeValue = 3;
			break;
		case DUTCH:
			langTypeValue = 4;
			break;
		case ENGLISH:
			langTypeValue = 5;
			break;
		case FINNISH:
			langTypeValue = 6;
			break;
		case FRENCH:
			langTypeValue = 7;
			break;
		case GERMAN:
			langTypeValue = 8;
			break;
		case GREEK:
			langTypeValue = 9;
			break;
		case INDONESIAN:
			langTypeValue = 10;
			break;
		case ITALIAN:
			langTypeValue = 11;
			break;
		case JAPANESE:
			langTypeValue = 12;
			break;
		case KOREAN:
			langTypeValue = 13;
			break;
		case NORWEGIAN:
			langTypeValue = 14;
			break;
		case POLISH:
			langTypeValue = 15;
			break;
		case PORTUGUESE:
			langTypeValue = 16;
			break;
		case ROMANIAN:
			langTypeValue = 17;
			break;
		case RUSSIAN:
			langTypeValue = 18;
			break;
		case SLOVAKIAN:
			langTypeValue = 19;
			break;
		case SLOVENIAN:
			langTypeValue = 20;
			break;
		case SPANISH:
			langTypeValue = 21;
			break;
		case SWEDISH:
			langTypeValue = 22;
			break;
		case TURKISH:
			langTypeValue = 23;
			break;
		case UKRAINIAN:
			langTypeValue = 24;
			break;
		}
		
		return lemmaInit(extraPath, dictionaryRootPath, langTypeValue);
	}
	
	/* close the lemma dictionary */
	public void close() {
		lemmaRelease();
	}

	/* lemmatize using input for each token
	 * return values:
	 * lemma index		: the index of the extracted lemma token
	 * surface string 	: the surface form of the token
	 * base string		: the base form string
	 * pos string		: the pos(part of speech) string
	 */
	public List<LemmaToken> lemmatize(String input) {
		byte[] res;
		// Encoded with the platform default charset; the reply is decoded below with the same
		// default.
		res = getLemma(input.getBytes());
		if (res == null) {
			// "No result" contains no tab, so parse logs one warning and returns an empty list.
			result = new String("No result");
		}
		else {
			result = new String(res);
		}
		return parse(result);
	}
	
	/*
	 * version of the lemmatization engine
	 */
	public String getLemmaTotalVersion() {
		return getVersionInfo();
	}
	
	/*
	 * version of the diodictlemma jar
	 */
	public String getLemmaJarBuildConfigVersion() {
		return "1.3.2";
	}
	
	/**
	 * Overwritten by every lemmatize call; holds only the last decoded reply.
	 */
	private String result;
	
	private List<LemmaToken> parse(String result) {
		List<LemmaToken> resultTokens = new ArrayList<LemmaToken>();
		
		// Each line must be index, surface, base and pos separated by tabs; any other line is
		// logged and skipped. split drops trailing empty fields, so a line with an empty pos has
		// three fields and is skipped.
		String tokensArr[] = result.trim().split("\n");
		// parse the lemmatized tokens string
		for(int i = 0; i < tokensArr.length; i++) {
			String token[] = tokensArr[i].split("\t");
			if(token.length == 4) {
				try {
					// A non-numeric index skips only this line, not the whole result.
					resultTokens.add(new LemmaToken(Integer.parseInt(token[0]), token[1], token[2], token[3]));
				}
				catch(NumberFormatException ex) {
					Log.w("MireZaLemma", "lemma index is not NumberFormatted. :: " + tokensArr[i]);
					Log.w("MireZaLemma", ex.getMessage());
				}
			} else {
				Log.w("MireZaLemma", "lack of token entries. :: " + tokensArr[i]);
			}
			
		}
		
		return resultTokens;
	}
	
	/* LemmaToken lemma token */
	public class LemmaToken {
		private int index;
		private String surface;
		private String lemma;
		private String pos;

		public LemmaToken(Integer index, String surface, String lemma, String pos) {
			this.index = index;
			this.surface = surface;
			// strip a trailing superscript digit
			if (lemma.matches("^.*[\u00B9\u00B2\u00B3\u2074\u2075\u2076\u2077\u2078]$")) {
				this.lemma = lemma.substring(0, lemma.length()-1);
			} else {
				this.lemma = lemma;
			}
			this.pos = pos;
		}
		
		public int getIndex() {return index;}
		public String getSurface() {return surface;}
		public String getLemma() {return lemma;}
		public String getPos() {return pos;}
	}
	
	/* Native declare */
	private native boolean lemmaInit(String extraPath, String dictionaryRootPath, int langType);
	private native byte[] getLemma(byte[] input);
    private native void lemmaRelease();
	private native String getVersionInfo();
}
