/*
 * Two-outcome callback that passes a result string either way; both methods may throw.
 */
package com.brateno.unifiedplatform.interfaces;

public interface IDBOperationCallBack {

    void success(String result) throws Exception;

    void failure(String result) throws Exception;
}
