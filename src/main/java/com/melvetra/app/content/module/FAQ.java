/*
 * Holds one FAQ row parsed from JSON, where a flag chooses its shape: category rows fill only the
 * category fields, question rows only pkey, seq and question.
 */
package com.melvetra.app.content.module;

import org.json.JSONException;
import org.json.JSONObject;

public class FAQ {

    //一般
    public String mPkey;
    public String mSeq;
    public String mQuestion;

    //Category處理
    public String mCategoryID;
    public String mCategory;
    public String mCategorySeq;

    public FAQ() {
    }

    /**
     * A null object leaves every field null, and missing keys also become null.
     */
    public FAQ(JSONObject jObject, boolean isSetCategoryModel) throws JSONException {
        if (jObject == null)
            return;

        if (isSetCategoryModel) {
            mCategoryID = jObject.optString("categoryID", null);
            mCategory = jObject.optString("category", null);
            mCategorySeq = jObject.optString("categorySeq", null);
        } else {
            mPkey = jObject.optString("pkey", null);
            mSeq = jObject.optString("seq", null);
            mQuestion = jObject.optString("question", null);
        }
    }
}
