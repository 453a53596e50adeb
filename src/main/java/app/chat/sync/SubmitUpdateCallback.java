/*
 * Finishes the pull after the bulk insert. On success it reports step 4 on the stage carried by
 * ServerFormDataCallback and flags SyncManager to reload. On failure it only logs, so neither
 * happens.
 */
package app.chat.sync;

import com.brateno.unifiedplatform.interfaces.IDBOperationCallBack;

import app.chat.sync.SyncManager.ProgressStage;
import app.util.LogHelper;

class SubmitUpdateCallback implements IDBOperationCallBack {
    private final ServerFormDataCallback dataCallback;

    SubmitUpdateCallback(ServerFormDataCallback inst) {
        dataCallback = inst;
    }

    @Override
    public void failure(String error) {
        LogHelper.logDebug(SyncManager.getTag(), "syncSubmitFormListFromServer update db server data failure");
    }

    @Override
    public void success(String result) {
        // The stage is null when none was registered under key 4.
        ProgressStage progress = dataCallback.stage;
        if (progress != null) {
            progress.reportStep(4);
        }
        SyncManager.setNeedReload(true);
        LogHelper.logDebug(SyncManager.getTag(), "syncSubmitFormListFromServer update db server data success");
    }
}
