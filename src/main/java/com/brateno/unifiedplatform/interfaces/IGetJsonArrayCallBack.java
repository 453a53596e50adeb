package com.brateno.unifiedplatform.interfaces;

import org.json.JSONArray;

public interface IGetJsonArrayCallBack {

    /**
     * After each request is returned normally, the resulting JsonArray is dealt with.
     *
     * @param jsonArray jsonArray.
     */
    void dealJsonArray(JSONArray jsonArray);
}
