/*
 * Finishes the form detail save. Both outcomes report progress step 4 on the stage held by the
 * originating FormDetailCallback, so the stage advances either way. Only a successful insert asks
 * SyncManager for a reload.
 */
package app.chat.sync;

import com.brateno.unifiedplatform.interfaces.IDBOperationCallBack;

import app.util.LogHelper;

public class FormDetailSaveCallback implements IDBOperationCallBack {
    public final FormDetailCallback callback;

    public FormDetailSaveCallback(FormDetailCallback c) {
        callback = c;
    }

    @Override
    public void failure(String errormsg) {
        SyncManager.ProgressStage progress = callback.progress;
        if (progress != null) {
            progress.reportStep(4);
        }
        LogHelper.logDebug(SyncManager.getTag(), "Save Module Detail Faliure");
    }

    @Override
    public void success(String result) {
        SyncManager.ProgressStage progress = callback.progress;
        if (progress != null) {
            progress.reportStep(4);
        }
        SyncManager.setNeedReload(true);
        LogHelper.logDebug(SyncManager.getTag(), "Save Module Detail Success");

    }
}
