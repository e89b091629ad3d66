/*
 * Carries one dictionary meaning (unique id, keyword, HTML and an optional xrid) together with the
 * dictionary type, engine version and vendor it came from. It can be passed through an Android
 * Parcel or copied. The parcel writes and reads the fields in the same fixed order, and
 * compareMainInfo judges identity from id, type, xrid and keyword only.
 */
package com.cylazo.mireza.core.engine;

import android.os.Parcel;
import android.os.Parcelable;

public class MeanInfo implements Parcelable, Cloneable{
	private int							mUniqueId = -1;
	private String						mKeyword = null;
	private String 						mMeanHtml = null;
	private String 						mXrid = null;
	
	/**
	 * These default to -1 until their setters run.
	 */
	private int							mDbType = -1;
	private int							mEngineVer = -1;
	private int							mContentsVendor = -1;
	
	
	public MeanInfo(int idx, String keyword, String html){
		mUniqueId = idx;
		mKeyword = keyword;
		mMeanHtml = html;
	}
	
	public int getUniqueId() {
		return mUniqueId;
	}
	
	public String getKeyword(){
		return mKeyword;
	}
	
	/**
	 * An empty xrid counts as absent, the same as null.
	 */
	public boolean hasXrid () {
		if (mXrid == null) 
			return false;
		else 
			return (mXrid.length() > 0);
	}
	
	public void setXrid (String xrid) {
		mXrid = xrid;
	}
	
	public String getXrid () {
		return mXrid;
	}
	
	public boolean hasMeanHtml(){
		if (mMeanHtml == null) 
			return false;
		else 
			return (mMeanHtml.length() > 0);
	}
	
	public String getMeanHtml(){
		return mMeanHtml;
	}	
	
	public void setMeanHtml(String html) {
		mMeanHtml = html;
	}
	
	public void setDbType (int dbType){
		mDbType = dbType;
	}
	
	public void setEngineVer(int engver){
		mEngineVer = engver;
	}
	
	public void setContentsVendor(int vendor){
		mContentsVendor = vendor;
	}
	
	public int getDbType(){
		return mDbType;
	}
	
	public int getEngineVer(){
		return mEngineVer;
	}
	
	public int getContentsVendor(){
		return mContentsVendor;
	}	
	
	// Parcelable
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Order must match createFromParcel: id, keyword, html, xrid, db type, engine version,
		// vendor; changing one side alone misreads every later field.
		dest.writeInt(mUniqueId);
		dest.writeString(mKeyword);
		dest.writeString(mMeanHtml);
		dest.writeString(mXrid);
		dest.writeInt(mDbType);
		dest.writeInt(mEngineVer);
		dest.writeInt(mContentsVendor);
	}
	
	public static final Parcelable.Creator<MeanInfo> CREATOR 
		= new Parcelable.Creator<MeanInfo>() {
	        @Override
	        public MeanInfo createFromParcel(Parcel in) {
	            // The constructor takes id, keyword and html in argument order, matching the first
	            // three writes.
	            MeanInfo meanInfo = new MeanInfo(in.readInt(), in.readString(), in.readString());
	            
	            meanInfo.setXrid(in.readString());
	            meanInfo.setDbType(in.readInt());
	            meanInfo.setEngineVer(in.readInt());
	            meanInfo.setContentsVendor(in.readInt());
	            
	            return meanInfo;
	        }

	        @Override
	        public MeanInfo[] newArray(int size) {
	            return new MeanInfo[size];
	        }
	 };	 
	 
	 /**
	  * Two infos match when id and dbType are equal and xrid and keyword are each either both null
	  * or equal strings; e.g. the same id and type with xrid null on one side and "a" on the other
	  * gives false. Meaning HTML, engine version and vendor are not compared.
	  */
	 public boolean compareMainInfo(MeanInfo info) {
		// UniqueId and DbType
		if (info == null || mUniqueId != info.mUniqueId || mDbType != info.mDbType) {
			return false;
		}
				
		// Xrid
		if (mXrid == null && info.mXrid == null) {
		} else if (mXrid == null) {
			return false;
		} else if (info.mXrid == null) {
			return false;
		} else if (mXrid.compareTo(info.mXrid) != 0) {
			return false;
		}
		
		// Keyword
		if (mKeyword == null && info.mKeyword == null) {
		} else if (mKeyword == null) {
			return false;
		} else if (info.mKeyword == null) {
			return false;
		} else if (mKeyword.compareTo(info.mKeyword) != 0) {
			return false;
		}

		return true;
	 }
	 
	 /**
	  * Shallow copy through Object.clone, which the Cloneable declaration permits, so string
	  * fields are shared; returns null if cloning throws.
	  */
	 public MeanInfo getClone() {
		 MeanInfo ret;
		 
		try {
			ret = (MeanInfo) this.clone();
		} catch (CloneNotSupportedException e) {			
			e.printStackTrace();
			return null;
		}
		 
		 return ret;
	 }
}
