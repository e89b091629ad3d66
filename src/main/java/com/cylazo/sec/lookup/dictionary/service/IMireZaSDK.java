/*
 * Defines the Binder contract for a dictionary lookup service together with both ends of the
 * cross-process call. A client passes the service's IBinder to Stub.asInterface. Inside the same
 * process this returns the service object itself; otherwise it returns a Proxy that writes the
 * interface token and the arguments into a Parcel, calls transact with a fixed code, then reads
 * back either a thrown exception or the result. On the service side, Stub.onTransact checks the
 * token, reads the arguments in the same order, calls the abstract method a subclass implements,
 * and writes the result. Parcels carry no field names, so each code, argument order and type must
 * match exactly on both sides.
 */
package com.cylazo.sec.lookup.dictionary.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;
import android.text.TextUtils;

import com.cylazo.mireza.sdk.SDKWordListItem;

import java.util.List;

/**
 * Each method throws RemoteException because, through a Proxy, it runs in another process and the
 * call can fail in transit.
 */
public interface IMireZaSDK extends IInterface
{
	/**
	 * The same text appears as a literal in writeInterfaceToken, enforceInterface,
	 * queryLocalInterface, attachInterface and the INTERFACE_TRANSACTION reply. All of them must
	 * equal this value, or enforceInterface rejects every call.
	 */
	String DESCRIPTOR = "com.cylazo.sec.lookup.dictionary.service.IMireZaSDK";

	/**
	 * The service extends this class and implements the abstract methods. Being a Binder, the
	 * subclass object is what the service hands out as its IBinder, and onTransact turns incoming
	 * transactions into calls on those methods.
	 */
	public abstract class Stub extends Binder implements com.cylazo.sec.lookup.dictionary.service.IMireZaSDK
	{

		private static final class Proxy
			implements com.cylazo.sec.lookup.dictionary.service.IMireZaSDK
		{

			@Override
			public IBinder asBinder()
			{
				// Returns the wrapped remote binder, not the proxy, so the caller can pass it on
				// or compare it with other binders.
				return mRemote;
			}

			/**
			 * Not part of the interface. It gives the same descriptor the service checks.
			 */
			public String getInterfaceDescriptor()
			{
				return DESCRIPTOR;
			}

			@Override
			public SDKWordListItem[] getSearchResultList()
				throws RemoteException
			{
				SDKWordListItem[] _result;
				// Both Parcels come from the platform pool. The finally block recycles them even
				// when transact or readException throws, so none leak from the pool.
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try
				{
					_data.writeInterfaceToken("com.cylazo.sec.lookup.dictionary.service.IMireZaSDK");
					// Flag 0 makes this a two-way call: the thread blocks until the service has
					// written the reply. The request carries only the token, so the service
					// answers from whatever it holds at that moment.
					mRemote.transact(Stub.TRANSACTION_getSearchResultList, _data, _reply, 0);
					// If the service wrote an exception header, this rethrows it here. After
					// writeNoException it only consumes the header, so the result is read next.
					_reply.readException();
					// Reads a length first: -1 gives null. Otherwise each element is rebuilt with
					// SDKWordListItem.CREATOR, in the order the service's writeTypedArray wrote
					// them.
					_result = _reply.createTypedArray(SDKWordListItem.CREATOR);
				}
				finally
				{
					_reply.recycle();
					_data.recycle();
				}
				return _result;
			}

			@Override
			public SDKWordListItem[] getTotalSearchResultList()
				throws RemoteException
			{
				SDKWordListItem[] _result;
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try
				{
					_data.writeInterfaceToken("com.cylazo.sec.lookup.dictionary.service.IMireZaSDK");
					mRemote.transact(Stub.TRANSACTION_getTotalSearchResultList, _data, _reply, 0);
					_reply.readException();
					_result = _reply.createTypedArray(SDKWordListItem.CREATOR);
				}
				finally
				{
					_reply.recycle();
					_data.recycle();
				}
				return _result;
			}

			@Override
			public SDKWordListItem[] getHyperSearchResultList()
				throws RemoteException
			{
				SDKWordListItem[] _result;
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try
				{
					_data.writeInterfaceToken("com.cylazo.sec.lookup.dictionary.service.IMireZaSDK");
					mRemote.transact(Stub.TRANSACTION_getHyperSearchResultList, _data, _reply, 0);
					_reply.readException();
					_result = _reply.createTypedArray(SDKWordListItem.CREATOR);
				}
				finally
				{
					_reply.recycle();
					_data.recycle();
				}
				return _result;
			}

			@Override
			public String getPreview(String keyword, int uniqueId, int dbType)
				throws RemoteException
			{
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				String _result;
				try
				{
					_data.writeInterfaceToken("com.cylazo.sec.lookup.dictionary.service.IMireZaSDK");
					_data.writeString(keyword);
					_data.writeInt(uniqueId);
					_data.writeInt(dbType);
					mRemote.transact(Stub.TRANSACTION_getPreview, _data, _reply, 0);
					_reply.readException();
					// writeString(null) on the service side is sent as length -1, so a null
					// preview arrives here as null rather than as an empty string.
					_result = _reply.readString();
				}
				finally
				{
					_reply.recycle();
					_data.recycle();
				}
				return _result;
			}

			@Override
			public String getPronounce(String keyword, int uniqueId, int dbType)
				throws RemoteException
			{
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				String _result;
				try
				{
					_data.writeInterfaceToken("com.cylazo.sec.lookup.dictionary.service.IMireZaSDK");
					_data.writeString(keyword);
					_data.writeInt(uniqueId);
					_data.writeInt(dbType);
					mRemote.transact(Stub.TRANSACTION_getPronounce, _data, _reply, 0);
					_reply.readException();
					_result = _reply.readString();
				}
				finally
				{
					_reply.recycle();
					_data.recycle();
				}
				return _result;
			}

			@Override
			public String getMeaningCommon(int dbType, String keyword, int uniqueId)
				throws RemoteException
			{
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				String _result;
				try
				{
					_data.writeInterfaceToken("com.cylazo.sec.lookup.dictionary.service.IMireZaSDK");
					// The order differs from getPreview: the int comes before the string, and case
					// TRANSACTION_getMeaningCommon reads it the same way.
					_data.writeInt(dbType);
					_data.writeString(keyword);
					_data.writeInt(uniqueId);
					mRemote.transact(Stub.TRANSACTION_getMeaningCommon, _data, _reply, 0);
					_reply.readException();
					_result = _reply.readString();
				}
				finally
				{
					_reply.recycle();
					_data.recycle();
				}
				return _result;
			}

			@Override
			public CharSequence getMeaningTextView(int dbType, String keyword, int uniqueId)
				throws RemoteException
			{
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				CharSequence _result;
				try
				{
					_data.writeInterfaceToken("com.cylazo.sec.lookup.dictionary.service.IMireZaSDK");
					_data.writeInt(dbType);
					_data.writeString(keyword);
					_data.writeInt(uniqueId);
					mRemote.transact(Stub.TRANSACTION_getMeaningTextView, _data, _reply, 0);
					_reply.readException();
					// The service sends a 1 or 0 presence flag before the text (see its case in
					// onTransact), so the flag is read first. A 0 gives null; otherwise
					// CHAR_SEQUENCE_CREATOR rebuilds the text.
					_result = _Parcel.readTypedObject(_reply, TextUtils.CHAR_SEQUENCE_CREATOR);
				}
				finally
				{
					_reply.recycle();
					_data.recycle();
				}
				return _result;
			}

			@Override
			public int setThemeTextView(int keywordColor, int pronounceColor, int partColor, int frequencyColor, int numberColor, int number2Color, int number3Color, int number4Color, int exampleColor, int idiomColor)
				throws RemoteException
			{
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				int _result;
				try
				{
					_data.writeInterfaceToken("com.cylazo.sec.lookup.dictionary.service.IMireZaSDK");
					_data.writeInt(keywordColor);
					_data.writeInt(pronounceColor);
					_data.writeInt(partColor);
					_data.writeInt(frequencyColor);
					_data.writeInt(numberColor);
					_data.writeInt(number2Color);
					_data.writeInt(number3Color);
					_data.writeInt(number4Color);
					_data.writeInt(exampleColor);
					_data.writeInt(idiomColor);
					mRemote.transact(Stub.TRANSACTION_setThemeTextView, _data, _reply, 0);
					_reply.readException();
					// The int result is whatever the service implementation returns. The proxy
					// passes it on unchanged.
					_result = _reply.readInt();
				}
				finally
				{
					_reply.recycle();
					_data.recycle();
				}
				return _result;
			}

			@Override
			public char getKatakanaToHirakana(char szInputCH)
				throws RemoteException
			{
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				char _result;
				try
				{
					_data.writeInterfaceToken("com.cylazo.sec.lookup.dictionary.service.IMireZaSDK");
					// A char is widened to an int for transport: for example 'A' travels as 65.
					// The reply is narrowed back with a cast that keeps the low 16 bits.
					_data.writeInt(szInputCH);
					mRemote.transact(Stub.TRANSACTION_getKatakanaToHirakana, _data, _reply, 0);
					_reply.readException();
					_result = (char)_reply.readInt();
				}
				finally
				{
					_reply.recycle();
					_data.recycle();
				}
				return _result;
			}

			@Override
			public char getTraditionalToSimplified(char szInputCH)
				throws RemoteException
			{
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				char _result;
				try
				{
					_data.writeInterfaceToken("com.cylazo.sec.lookup.dictionary.service.IMireZaSDK");
					// Same char-as-int encoding as getKatakanaToHirakana, under a different
					// transaction code.
					_data.writeInt(szInputCH);
					mRemote.transact(Stub.TRANSACTION_getTraditionalToSimplified, _data, _reply, 0);
					_reply.readException();
					_result = (char)_reply.readInt();
				}
				finally
				{
					_reply.recycle();
					_data.recycle();
				}
				return _result;
			}

			@Override
			public List<String> getSpellCheckKeywords(int dbType, String keyword)
				throws RemoteException
			{
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				List<String> _result;
				try
				{
					_data.writeInterfaceToken("com.cylazo.sec.lookup.dictionary.service.IMireZaSDK");
					_data.writeInt(dbType);
					_data.writeString(keyword);
					mRemote.transact(Stub.TRANSACTION_getSpellCheckKeywords, _data, _reply, 0);
					_reply.readException();
					// Reads a length and then that many strings. A list the service wrote as null
					// (length -1) comes back as null.
					_result = _reply.createStringArrayList();
				}
				finally
				{
					_reply.recycle();
					_data.recycle();
				}
				return _result;
			}

			@Override
			public String getDictFullName(int dbType)
				throws RemoteException
			{
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				String _result;
				try
				{
					_data.writeInterfaceToken("com.cylazo.sec.lookup.dictionary.service.IMireZaSDK");
					// Each of the three lookups by dbType sends one int and receives one
					// possibly-null string; only the code differs.
					_data.writeInt(dbType);
					mRemote.transact(Stub.TRANSACTION_getDictFullName, _data, _reply, 0);
					_reply.readException();
					_result = _reply.readString();
				}
				finally
				{
					_reply.recycle();
					_data.recycle();
				}
				return _result;
			}

			@Override
			public String getDictSimpleName(int dbType)
				throws RemoteException
			{
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				String _result;
				try
				{
					_data.writeInterfaceToken("com.cylazo.sec.lookup.dictionary.service.IMireZaSDK");
					_data.writeInt(dbType);
					mRemote.transact(Stub.TRANSACTION_getDictSimpleName, _data, _reply, 0);
					_reply.readException();
					_result = _reply.readString();
				}
				finally
				{
					_reply.recycle();
					_data.recycle();
				}
				return _result;
			}

			@Override
			public int[] getDictListByLanguage(String keyword)
				throws RemoteException
			{
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				int _result[];
				try
				{
					_data.writeInterfaceToken("com.cylazo.sec.lookup.dictionary.service.IMireZaSDK");
					_data.writeString(keyword);
					mRemote.transact(Stub.TRANSACTION_getDictListByLanguage, _data, _reply, 0);
					_reply.readException();
					// Length-prefixed like the other arrays: a null array from the service gives
					// null, and an empty one gives a zero-length array.
					_result = _reply.createIntArray();
				}
				finally
				{
					_reply.recycle();
					_data.recycle();
				}
				return _result;
			}

			@Override
			public String getFontFullPath(int dbType)
				throws RemoteException
			{
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				String _result;
				try
				{
					_data.writeInterfaceToken("com.cylazo.sec.lookup.dictionary.service.IMireZaSDK");
					_data.writeInt(dbType);
					mRemote.transact(Stub.TRANSACTION_getFontFullPath, _data, _reply, 0);
					_reply.readException();
					// A null path from the service comes back as null, because writeString encodes
					// null as length -1.
					_result = _reply.readString();
				}
				finally
				{
					_reply.recycle();
					_data.recycle();
				}
				return _result;
			}

			@Override
			public List<String> getOriginWord(String languageName, String keyword)
				throws RemoteException
			{
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				List<String> _result;
				try
				{
					_data.writeInterfaceToken("com.cylazo.sec.lookup.dictionary.service.IMireZaSDK");
					// Two strings in order, languageName then keyword. The service reads them in
					// that order with two readString calls.
					_data.writeString(languageName);
					_data.writeString(keyword);
					mRemote.transact(Stub.TRANSACTION_getOriginWord, _data, _reply, 0);
					_reply.readException();
					_result = _reply.createStringArrayList();
				}
				finally
				{
					_reply.recycle();
					_data.recycle();
				}
				return _result;
			}

			@Override
			public int searchWord(int dbType, String keyword, int searchCount, boolean isContinued)
				throws RemoteException
			{
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				int _result;
				try
				{
					_data.writeInterfaceToken("com.cylazo.sec.lookup.dictionary.service.IMireZaSDK");
					_data.writeInt(dbType);
					_data.writeString(keyword);
					_data.writeInt(searchCount);
					// The boolean travels as an int. The service treats any nonzero value as true.
					_data.writeInt(isContinued ? 1 : 0);
					mRemote.transact(Stub.TRANSACTION_searchWord, _data, _reply, 0);
					_reply.readException();
					_result = _reply.readInt();
				}
				finally
				{
					_reply.recycle();
					_data.recycle();
				}
				return _result;
			}

			@Override
			public int searchWordWithoutPreview(int dbType, String keyword, int searchCount, boolean isContinued)
				throws RemoteException
			{
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				int _result;
				try
				{
					_data.writeInterfaceToken("com.cylazo.sec.lookup.dictionary.service.IMireZaSDK");
					// Same five-part request as searchWord; only the transaction code makes the
					// service run a different search.
					_data.writeInt(dbType);
					_data.writeString(keyword);
					_data.writeInt(searchCount);
					_data.writeInt(isContinued ? 1 : 0);
					mRemote.transact(Stub.TRANSACTION_searchWordWithoutPreview, _data, _reply, 0);
					_reply.readException();
					_result = _reply.readInt();
				}
				finally
				{
					_reply.recycle();
					_data.recycle();
				}
				return _result;
			}

			@Override
			public int extendSearchWord(int dbType, String keyword, int searchCount, boolean isContinued)
				throws RemoteException
			{
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				int _result;
				try
				{
					_data.writeInterfaceToken("com.cylazo.sec.lookup.dictionary.service.IMireZaSDK");
					// Same layout as searchWord and the other search calls: dbType, keyword,
					// searchCount, flag.
					_data.writeInt(dbType);
					_data.writeString(keyword);
					_data.writeInt(searchCount);
					_data.writeInt(isContinued ? 1 : 0);
					mRemote.transact(Stub.TRANSACTION_extendSearchWord, _data, _reply, 0);
					_reply.readException();
					_result = _reply.readInt();
				}
				finally
				{
					_reply.recycle();
					_data.recycle();
				}
				return _result;
			}

			@Override
			public int totalSearchWord(int dbType, String keyword, int searchCount, boolean isContinued)
				throws RemoteException
			{
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				int _result;
				try
				{
					_data.writeInterfaceToken("com.cylazo.sec.lookup.dictionary.service.IMireZaSDK");
					// The fourth search call sharing this layout. Its result is the int the
					// implementation returns.
					_data.writeInt(dbType);
					_data.writeString(keyword);
					_data.writeInt(searchCount);
					_data.writeInt(isContinued ? 1 : 0);
					mRemote.transact(Stub.TRANSACTION_totalSearchWord, _data, _reply, 0);
					_reply.readException();
					_result = _reply.readInt();
				}
				finally
				{
					_reply.recycle();
					_data.recycle();
				}
				return _result;
			}

			/**
			 * The remote binder this proxy forwards to, set once by the constructor.
			 */
			private IBinder mRemote;

			Proxy(IBinder remote)
			{
				mRemote = remote;
			}
		}


		/**
		 * A null binder gives null. attachInterface in the Stub constructor registers the service
		 * object, so inside its own process queryLocalInterface finds it and calls skip Parcels
		 * entirely. Any other binder is wrapped in a new Proxy on each call.
		 */
		public static IMireZaSDK asInterface(IBinder obj)
		{
			if(obj == null)
				return null;
			IInterface iin = obj.queryLocalInterface("com.cylazo.sec.lookup.dictionary.service.IMireZaSDK");
			if(iin != null && (iin instanceof IMireZaSDK))
				return (IMireZaSDK)iin;
			else
				return new Proxy(obj);
		}

		@Override
		public IBinder asBinder()
		{
			// The stub is itself the binder, so it returns this.
			return this;
		}

		@Override
		public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
			throws RemoteException
		{
			// Codes 1 through 20 lie in the call range, so each method call must begin with the
			// token. enforceInterface throws SecurityException on a mismatch and also moves the
			// read position past the token, so the argument reads below start at the first
			// argument.
			if(code >= FIRST_CALL_TRANSACTION && code <= LAST_CALL_TRANSACTION)
				data.enforceInterface("com.cylazo.sec.lookup.dictionary.service.IMireZaSDK");
			switch(code)
			{
			// Interface transaction: answer with the descriptor
			case INTERFACE_TRANSACTION:

				reply.writeString("com.cylazo.sec.lookup.dictionary.service.IMireZaSDK");
				return true;

			case TRANSACTION_searchWord: 
				// The four reads run left to right: dbType, keyword, searchCount, then the flag.
				// This matches the order the Proxy wrote them.
				int searchWordCount = searchWord(data.readInt(), data.readString(), data.readInt(), data.readInt() != 0);
				// Writes the header that the Proxy's readException consumes before the result.
				reply.writeNoException();
				reply.writeInt(searchWordCount);
				return true;

			case TRANSACTION_searchWordWithoutPreview: 
				int withoutPreviewCount = searchWordWithoutPreview(data.readInt(), data.readString(), data.readInt(), data.readInt() != 0);
				reply.writeNoException();
				reply.writeInt(withoutPreviewCount);
				return true;

			case TRANSACTION_extendSearchWord: 
				int extendSearchCount = extendSearchWord(data.readInt(), data.readString(), data.readInt(), data.readInt() != 0);
				reply.writeNoException();
				reply.writeInt(extendSearchCount);
				return true;

			case TRANSACTION_totalSearchWord: 
				int totalSearchCount = totalSearchWord(data.readInt(), data.readString(), data.readInt(), data.readInt() != 0);
				reply.writeNoException();
				reply.writeInt(totalSearchCount);
				return true;

			case TRANSACTION_getSearchResultList: 
				// The request holds nothing after the token, so nothing is read before the call.
				SDKWordListItem searchResultList[] = getSearchResultList();
				reply.writeNoException();
				// PARCELABLE_WRITE_RETURN_VALUE marks the items as a return value. A null array
				// is written as length -1.
				reply.writeTypedArray(searchResultList, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
				return true;

			case TRANSACTION_getTotalSearchResultList: 
				SDKWordListItem totalSearchResultList[] = getTotalSearchResultList();
				reply.writeNoException();
				reply.writeTypedArray(totalSearchResultList, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
				return true;

			case TRANSACTION_getHyperSearchResultList: 
				SDKWordListItem hyperSearchResultList[] = getHyperSearchResultList();
				reply.writeNoException();
				reply.writeTypedArray(hyperSearchResultList, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
				return true;

			case TRANSACTION_getPreview: 
				String preview = getPreview(data.readString(), data.readInt(), data.readInt());
				reply.writeNoException();
				reply.writeString(preview);
				return true;

			case TRANSACTION_getPronounce: 
				String pronounce = getPronounce(data.readString(), data.readInt(), data.readInt());
				reply.writeNoException();
				reply.writeString(pronounce);
				return true;

			case TRANSACTION_getMeaningCommon: 
				// Reads int, string, int, following the order noted at the matching Proxy method.
				String meaning = getMeaningCommon(data.readInt(), data.readString(), data.readInt());
				reply.writeNoException();
				reply.writeString(meaning);
				return true;

			case TRANSACTION_getMeaningTextView: 
				CharSequence meaningText = getMeaningTextView(data.readInt(), data.readString(), data.readInt());
				reply.writeNoException();
				if(meaningText != null)
				{
					reply.writeInt(1);
					// TextUtils.writeToParcel writes the text together with its ParcelableSpan
					// styling when it is Spanned. A plain writeString would send only the
					// characters.
					TextUtils.writeToParcel(meaningText, reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
				} else
				{
					reply.writeInt(0);
				}
				return true;

			case TRANSACTION_setThemeTextView: 
				// Ten reads in left-to-right order, one for each color parameter, as the Proxy
				// wrote them.
				int themeResult = setThemeTextView(data.readInt(), data.readInt(), data.readInt(), data.readInt(), data.readInt(), data.readInt(), data.readInt(), data.readInt(), data.readInt(), data.readInt());
				reply.writeNoException();
				reply.writeInt(themeResult);
				return true;

			case TRANSACTION_getKatakanaToHirakana: 
				// The cast restores the char the Proxy widened. The reply is widened again by
				// writeInt.
				char hirakana = getKatakanaToHirakana((char)data.readInt());
				reply.writeNoException();
				reply.writeInt(hirakana);
				return true;

			case TRANSACTION_getTraditionalToSimplified: 
				char simplified = getTraditionalToSimplified((char)data.readInt());
				reply.writeNoException();
				reply.writeInt(simplified);
				return true;

			case TRANSACTION_getSpellCheckKeywords: 
				List<String> spellCheckKeywords = getSpellCheckKeywords(data.readInt(), data.readString());
				reply.writeNoException();
				// writeStringList writes -1 for a null list, which createStringArrayList on the
				// client turns back into null.
				reply.writeStringList(spellCheckKeywords);
				return true;

			case TRANSACTION_getDictFullName: 
				String dictFullName = getDictFullName(data.readInt());
				reply.writeNoException();
				reply.writeString(dictFullName);
				return true;

			case TRANSACTION_getDictSimpleName: 
				String dictSimpleName = getDictSimpleName(data.readInt());
				reply.writeNoException();
				reply.writeString(dictSimpleName);
				return true;

			case TRANSACTION_getDictListByLanguage: 
				int dictList[] = getDictListByLanguage(data.readString());
				reply.writeNoException();
				// A null array is written as length -1 and read by the Proxy as null.
				reply.writeIntArray(dictList);
				return true;

			case TRANSACTION_getFontFullPath: 
				String fontFullPath = getFontFullPath(data.readInt());
				reply.writeNoException();
				reply.writeString(fontFullPath);
				return true;

			case TRANSACTION_getOriginWord: 
				// The first string read is languageName and the second is keyword, matching the
				// Proxy's write order.
				List<String> originWords = getOriginWord(data.readString(), data.readString());
				reply.writeNoException();
				reply.writeStringList(originWords);
				return true;
			}
			// Codes not handled above go to Binder's own onTransact, which handles system codes
			// and returns false for anything it does not know.
			return super.onTransact(code, data, reply, flags);
		}

		/**
		 * The Proxy and onTransact both use these constants, so a renumbering reaches both sides
		 * together. A client built against the old values still reaches the wrong method.
		 */
		static final int TRANSACTION_extendSearchWord = 3;
		/**
		 * Together with extendSearchWord, the twenty codes cover 1 through 20 once each. Each is
		 * at least FIRST_CALL_TRANSACTION, which is 1, so every one is token-checked. A new method
		 * needs a code unused on both sides.
		 */
		static final int TRANSACTION_getDictFullName = 16;
		static final int TRANSACTION_getDictListByLanguage = 18;
		static final int TRANSACTION_getDictSimpleName = 17;
		static final int TRANSACTION_getFontFullPath = 19;
		static final int TRANSACTION_getHyperSearchResultList = 7;
		static final int TRANSACTION_getKatakanaToHirakana = 13;
		static final int TRANSACTION_getMeaningCommon = 10;
		static final int TRANSACTION_getMeaningTextView = 11;
		static final int TRANSACTION_getOriginWord = 20;
		static final int TRANSACTION_getPreview = 8;
		static final int TRANSACTION_getPronounce = 9;
		static final int TRANSACTION_getSearchResultList = 5;
		static final int TRANSACTION_getSpellCheckKeywords = 15;
		static final int TRANSACTION_getTotalSearchResultList = 6;
		static final int TRANSACTION_getTraditionalToSimplified = 14;
		static final int TRANSACTION_searchWord = 1;
		static final int TRANSACTION_searchWordWithoutPreview = 2;
		static final int TRANSACTION_setThemeTextView = 12;
		static final int TRANSACTION_totalSearchWord = 4;

		public Stub()
		{
			// Registers this object under the descriptor so that asInterface, called in the same
			// process, gets the object back directly instead of a Proxy.
			attachInterface(this, "com.cylazo.sec.lookup.dictionary.service.IMireZaSDK");
		}
	}

	/**
	 * Implementation that talks to no service. Every method returns zero, null or '\0', and
	 * asBinder returns null.
	 */
	public static class Default
		implements IMireZaSDK
	{

		@Override
		public IBinder asBinder()
		{
			return null;
		}

		@Override
		public int searchWord(int dbType, String keyword, int searchCount, boolean isContinued)
			throws RemoteException
		{
			// A count of zero is returned whatever the arguments, and the same holds for the three
			// other search methods below.
			return 0;
		}

		@Override
		public int searchWordWithoutPreview(int dbType, String keyword, int searchCount, boolean isContinued)
			throws RemoteException
		{
			return 0;
		}

		@Override
		public int extendSearchWord(int dbType, String keyword, int searchCount, boolean isContinued)
			throws RemoteException
		{
			return 0;
		}

		@Override
		public int totalSearchWord(int dbType, String keyword, int searchCount, boolean isContinued)
			throws RemoteException
		{
			return 0;
		}

		@Override
		public SDKWordListItem[] getSearchResultList()
			throws RemoteException
		{
			// Returns null, not an empty array, so callers must check for null here just as with a
			// Proxy reply.
			return null;
		}

		@Override
		public SDKWordListItem[] getTotalSearchResultList()
			throws RemoteException
		{
			return null;
		}

		@Override
		public SDKWordListItem[] getHyperSearchResultList()
			throws RemoteException
		{
			return null;
		}

		@Override
		public String getPreview(String keyword, int uniqueId, int dbType)
			throws RemoteException
		{
			return null;
		}

		@Override
		public String getPronounce(String keyword, int uniqueId, int dbType)
			throws RemoteException
		{
			return null;
		}

		@Override
		public String getMeaningCommon(int dbType, String keyword, int uniqueId)
			throws RemoteException
		{
			return null;
		}

		@Override
		public CharSequence getMeaningTextView(int dbType, String keyword, int uniqueId)
			throws RemoteException
		{
			return null;
		}

		@Override
		public int setThemeTextView(int keywordColor, int pronounceColor, int partColor, int frequencyColor, int numberColor, int number2Color, int number3Color, 
				int number4Color, int exampleColor, int idiomColor)
				throws RemoteException
		{
			// Returns 0 and applies no colors.
			return 0;
		}

		@Override
		public char getKatakanaToHirakana(char szInputCH)
			throws RemoteException
		{
			// Returns the NUL character for any input, not the input unchanged.
			return '\0';
		}

		@Override
		public char getTraditionalToSimplified(char szInputCH)
			throws RemoteException
		{
			return '\0';
		}

		@Override
		public List<String> getSpellCheckKeywords(int dbType, String keyword)
			throws RemoteException
		{
			// Returns null, as an empty reply from the service would also give through the Proxy.
			return null;
		}

		@Override
		public String getDictFullName(int dbType)
			throws RemoteException
		{
			return null;
		}

		@Override
		public String getDictSimpleName(int dbType)
			throws RemoteException
		{
			return null;
		}

		@Override
		public int[] getDictListByLanguage(String keyword)
			throws RemoteException
		{
			// Returns null, not an empty array.
			return null;
		}

		@Override
		public String getFontFullPath(int dbType)
			throws RemoteException
		{
			return null;
		}

		@Override
		public List<String> getOriginWord(String languageName, String keyword)
			throws RemoteException
		{
			return null;
		}
	}

	/**
	 * Helpers for a single nullable object encoded as a 1 or 0 flag followed, when 1, by the
	 * object's own data.
	 */
	static class _Parcel
	{

		private static <T> T readTypedObject(Parcel parcel, android.os.Parcelable.Creator<T> c)
		{
			// Any nonzero flag counts as present. The creator then reads the object from the
			// current position.
			if(parcel.readInt() != 0)
				return c.createFromParcel(parcel);
			else
				return null;
		}

		/**
		 * Writes the flag and then the value, the exact layout that readTypedObject expects.
		 */
		private static <T extends Parcelable> void writeTypedObject(Parcel parcel, T value, int parcelableFlags)
		{
			if(value != null)
			{
				parcel.writeInt(1);
				value.writeToParcel(parcel, parcelableFlags);
			} else
			{
				parcel.writeInt(0);
			}
		}
	}


	/**
	 * searchWord and the three search methods that follow share one argument layout and return an
	 * int the Stub passes back unchanged.
	 */
	public abstract int searchWord(int dbType, String keyword, int searchCount, boolean isContinued)
		throws RemoteException;

	public abstract int searchWordWithoutPreview(int dbType, String keyword, int searchCount, boolean isContinued)
		throws RemoteException;

	public abstract int extendSearchWord(int dbType, String keyword, int searchCount, boolean isContinued)
		throws RemoteException;

	public abstract int totalSearchWord(int dbType, String keyword, int searchCount, boolean isContinued)
		throws RemoteException;

	/**
	 * The three list getters take no arguments, so what they return depends only on state held by
	 * the implementation when called.
	 */
	public abstract SDKWordListItem[] getSearchResultList()
		throws RemoteException;

	public abstract SDKWordListItem[] getTotalSearchResultList()
		throws RemoteException;

	public abstract SDKWordListItem[] getHyperSearchResultList()
		throws RemoteException;

	public abstract String getPreview(String keyword, int uniqueId, int dbType)
		throws RemoteException;

	public abstract String getPronounce(String keyword, int uniqueId, int dbType)
		throws RemoteException;

	public abstract String getMeaningCommon(int dbType, String keyword, int uniqueId)
		throws RemoteException;

	/**
	 * May return null; the Stub then sends flag 0 and the Proxy returns null.
	 */
	public abstract CharSequence getMeaningTextView(int dbType, String keyword, int uniqueId)
		throws RemoteException;

	/**
	 * The parameter order here is the wire order: the tenth readInt on the service side is
	 * idiomColor.
	 */
	public abstract int setThemeTextView(int keywordColor, int pronounceColor, int partColor, int frequencyColor, int numberColor, int number2Color, int number3Color, int number4Color, int exampleColor, int idiomColor)
		throws RemoteException;

	/**
	 * The char travels as an int, and each side casts it back.
	 */
	public abstract char getKatakanaToHirakana(char szInputCH)
		throws RemoteException;

	public abstract char getTraditionalToSimplified(char szInputCH)
		throws RemoteException;

	public abstract List<String> getSpellCheckKeywords(int dbType, String keyword)
		throws RemoteException;

	public abstract String getDictFullName(int dbType)
		throws RemoteException;

	public abstract String getDictSimpleName(int dbType)
		throws RemoteException;

	/**
	 * The result may be null, which the Parcel layer carries as length -1.
	 */
	public abstract int[] getDictListByLanguage(String keyword)
		throws RemoteException;

	public abstract String getFontFullPath(int dbType)
		throws RemoteException;

	/**
	 * The result may be null, which the Parcel layer carries as length -1.
	 */
	public abstract List<String> getOriginWord(String languageName, String keyword)
		throws RemoteException;
}
