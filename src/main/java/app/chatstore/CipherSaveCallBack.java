/*
 * Database callback for one CipherSaver: success writes 1 into the saver's result and failure
 * writes 0, and CipherSaver.apply then returns that value.
 */
package app.chatstore;

import com.brateno.unifiedplatform.interfaces.IDBOperationCallBack;

import app.util.LogHelper;

public class CipherSaveCallBack implements IDBOperationCallBack {
    public final CipherSaver saver;

    public CipherSaveCallBack(CipherSaver saver) {
        this.saver = saver;
    }

    @Override
    public void failure(String s) {
        LogHelper.logDebug(CipherDataStore.getTag(), " insertOrUpdateCipherData sql insert failure");
        saver.result = 0;
    }

    @Override
    public void success(String s) {
        LogHelper.logDebug(CipherDataStore.getTag(), " insertOrUpdateCipherData sql insert success");
        saver.result = 1;
    }
}
