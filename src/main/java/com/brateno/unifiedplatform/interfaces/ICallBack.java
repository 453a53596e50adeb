package com.brateno.unifiedplatform.interfaces;

public interface ICallBack {

    /**
     * Function triggered in case of success
     */
    void success();

    /**
     * Function triggered in case of failure
     */
    void failure();
}
