/*
 * Callback that passes a file path on success and nothing on failure.
 */
package com.brateno.unifiedplatform.interfaces;

public interface IFileDisposeCallBack {

    void success(String filePath);
    void failure();
}
