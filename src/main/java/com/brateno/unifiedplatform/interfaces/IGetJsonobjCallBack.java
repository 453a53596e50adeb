package com.brateno.unifiedplatform.interfaces;

import org.json.JSONObject;

public interface IGetJsonobjCallBack {

    /**
     * After each request normal return, the result is JsonObj disposition.
     *
     * @param jsonObj jsonObj.
     */
    void dealJsonObj(JSONObject jsonObj);
}
