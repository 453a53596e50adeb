package com.brateno.unifiedplatform.interfaces;

public interface IRequestPermissionCallBack {

    /**
     * Check permission
     */
    void confirm();

    void denied();

    /**
     * Never Ask Again
     */
    void neverAskAgain();
}
