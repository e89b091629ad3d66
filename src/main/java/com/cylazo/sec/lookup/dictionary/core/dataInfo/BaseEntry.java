/*
 * Holds the keyword, unique ID and DB type that identify one dictionary word; these are set only
 * by the constructors, since there are no setters.
 */
package com.cylazo.sec.lookup.dictionary.core.dataInfo;

import com.cylazo.mireza.sdk.SDKWordListItem;

public class BaseEntry {
    private String mKeyword = null;
    private int mUniqueID = -1;
    private int mDBType = -1;

    /**
     * A null item leaves the defaults in place: a null keyword and -1 for both IDs.
     */
    public BaseEntry(final SDKWordListItem pWordListItem)
    {
        if (null != pWordListItem)
        {
            this.mKeyword = pWordListItem.getKeyword();
            this.mUniqueID = pWordListItem.getUniqueId();
            this.mDBType = pWordListItem.getDBType();
        }
    }

    /**
     * Unlike the null-item case, the keyword here is an empty string, while both IDs stay -1.
     */
    public BaseEntry() {
        this.mKeyword = "";
    }

    public BaseEntry(final String strKeyword, final int uniqueID, final int DBType) {
        this.mKeyword = strKeyword;
        this.mUniqueID = uniqueID;
        this.mDBType = DBType;
    }

    public String getKeyword() {
        return this.mKeyword;
    }

    public int getUniqueID() {
        return this.mUniqueID;
    }

    public int getDBType() {
        return this.mDBType;
    }
}
