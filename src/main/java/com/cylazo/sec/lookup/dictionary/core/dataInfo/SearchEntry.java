/*
 * Extends the word identity from BaseEntry with a normalized keyword and a preview string, the
 * form in which SDKWrapper hands search results to the app. Two entries count as equal when their
 * DB type and unique ID match, whatever their keyword or preview text.
 */
package com.cylazo.sec.lookup.dictionary.core.dataInfo;

import com.cylazo.mireza.sdk.SDKWordListItem;

public class SearchEntry extends BaseEntry {
    private String mNormalizeKeyword = null;
    private String mPreview = null;

    public SearchEntry() {
    }

    /**
     * pWordListItem must be non-null here even though BaseEntry accepts null, because its preview
     * is read directly. The normalized keyword starts empty and can be set through
     * setNormalizeKeyword.
     */
    public SearchEntry(final SDKWordListItem pWordListItem) {
        super(pWordListItem);
        this.mNormalizeKeyword = "";
        this.mPreview = pWordListItem.getPreview();
    }

    /**
     * Implicitly uses BaseEntry's no-argument constructor, so the keyword is an empty string and
     * both the unique ID and DB type are -1.
     */
    public SearchEntry(final String normalizeKeyword, final String preview) {
        this.mNormalizeKeyword = normalizeKeyword;
        this.mPreview = preview;
    }

    public SearchEntry(final String keyword, final int uniqueID, final int DBType, final String normalizeKeyword, final String preview) {
        super(keyword, uniqueID, DBType);
        this.mNormalizeKeyword = normalizeKeyword;
        this.mPreview = preview;
    }

    public void setNormalizeKeyword(final String normalizedKeyword) {
        this.mNormalizeKeyword = normalizedKeyword;
    }

    public String getNormalizeKeyword() {
        return this.mNormalizeKeyword;
    }

    public String getPreview() {
        return this.mPreview;
    }

    public void setPreview(final String preview) {
        this.mPreview = preview;
    }

    /**
     * Null gives false. For example, entries (dbType 2, id 40, "run") and (dbType 2, id 40,
     * "running") compare equal, while id 41 would not.
     */
    @Override
    public boolean equals(final Object anSearchResultItem) {
        if (null == anSearchResultItem)
            return false;

        SearchEntry searchResultItem = (SearchEntry) anSearchResultItem;

        int objectDBType = searchResultItem.getDBType();
        int objectUniqueID = searchResultItem.getUniqueID();

        int instanceDBType = this.getDBType();
        int instanceUniqueID = this.getUniqueID();

        return (objectDBType == instanceDBType
                && objectUniqueID == instanceUniqueID);
    }

    @Override
    public int hashCode() {
        return super.hashCode();
    }
}
