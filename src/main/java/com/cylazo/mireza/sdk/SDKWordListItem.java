/*
 * Holds one search result (database type, keyword, unique id and preview text) and lets Android
 * pass it between components as a Parcelable. writeToParcel and readFromParcel must keep the same
 * field order: int, string, int, string.
 */
package com.cylazo.mireza.sdk;

import android.os.Parcel;
import android.os.Parcelable;

public class SDKWordListItem implements Parcelable {
    private int mDBType = -1;
    private String mKeyword = null;
    private int mUniqueId = -1;
    private String mPreview = null;

    private SDKWordListItem(Parcel in) {
        readFromParcel(in);
    }

    public SDKWordListItem(int dbType, String keyword, int uniqueId, String preview) {
        this.mDBType = dbType;
        this.mKeyword = keyword;
        this.mUniqueId = uniqueId;
        this.mPreview = preview;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flag) {
        dest.writeInt(mDBType);
        dest.writeString(mKeyword);
        dest.writeInt(mUniqueId);
        dest.writeString(mPreview);
    }

    /**
     * Rebuilds items through the private Parcel constructor, which reads the fields in write
     * order.
     */
    public static final Parcelable.Creator<SDKWordListItem> CREATOR = new Parcelable.Creator<SDKWordListItem>() {

        @Override
        public SDKWordListItem[] newArray(int size) {
            return new SDKWordListItem[size];
        };

        @Override
        public SDKWordListItem createFromParcel(Parcel in) {
            return new SDKWordListItem(in);
        }
    };

    /**
     * Changing this order without changing writeToParcel would shift values into the wrong fields.
     */
    public void readFromParcel(Parcel in) {
        mDBType = in.readInt();
        mKeyword = in.readString();
        mUniqueId = in.readInt();
        mPreview = in.readString();
    }

    public int getDBType() {
        return mDBType;
    }

    public String getKeyword() {
        return mKeyword;
    }

    public int getUniqueId() {
        return mUniqueId;
    }

    public String getPreview() {
        return mPreview;
    }

}
