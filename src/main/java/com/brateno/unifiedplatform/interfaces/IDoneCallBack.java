/*
 * Callback with one no-argument method that signals completion and passes no data.
 */
package com.brateno.unifiedplatform.interfaces;

public interface IDoneCallBack {

    void done();
}
