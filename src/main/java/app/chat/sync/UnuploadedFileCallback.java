/*
 * Turns the query result for unuploaded files into a list of InteractiveFileBean, stores it as the
 * loader's files and emits it. Failure and empty results emit an empty list. A result that cannot
 * be parsed as a JSON array throws before anything is emitted. Nothing here completes the emitter.
 */
package app.chat.sync;

import com.brateno.unifiedplatform.bean.InteractiveFileBean;
import com.brateno.unifiedplatform.interfaces.IDBOperationCallBack;

import app.chat.sync.SyncManager.FormSyncStage;
import app.chat.sync.SyncManager.ProgressRegistry;
import app.chat.sync.SyncManager.ProgressStage;
import app.util.LogHelper;

import io.reactivex.ObservableEmitter;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class UnuploadedFileCallback implements IDBOperationCallBack {
    private final UnuploadedFileLoader loader;
    private final ObservableEmitter emitter;

    UnuploadedFileCallback(UnuploadedFileLoader inst, ObservableEmitter emitter) {
        loader = inst;
        this.emitter = emitter;
    }

    @Override
    public void failure(String error) {
        LogHelper.logDebug(SyncManager.getTag(), "uploadSubmitFormListToServer do query not upload file failure");
        loader.files = new ArrayList<>();
        emitter.onNext(loader.files);
    }

    @Override
    public void success(String result) throws JSONException {
        // This is step 1 of the form sync stage registered under key 3, and it is reported only on
        // success.
        ProgressStage progress = ProgressRegistry.getInstance().getStage(3, FormSyncStage.class);
        if (progress != null) {
            progress.reportStep(1);
        }
        LogHelper.logDebug(SyncManager.getTag(), "uploadSubmitFormListToServer do query not upload file success");
        JSONArray records = new JSONArray(result);
        if (records.length() > 0) {
            loader.files = new ArrayList<>();
            for (int i = 0; i < records.length(); i++) {
                try {
                    JSONObject record = records.getJSONObject(i);
                    InteractiveFileBean bean = new InteractiveFileBean();
                    // The bean name joins the row's Id and FileName with an underscore, so Id 7
                    // and a.jpg give 7_a.jpg.
                    bean.setFileName(record.getString("Id") + "_" + record.getString("FileName"));
                    bean.setFilePath(record.getString("FileLocalPath"));
                    loader.files.add(bean);
                } catch (Exception ex) {
                    // skip invalid records
                }
            }
            // The emitted list can be shorter than the result, or even empty, when rows lacked a
            // field.
            emitter.onNext(loader.files);
        } else {
            LogHelper.logDebug(SyncManager.getTag(), "uploadSubmitFormListToServer do query not upload file success but empty");
            loader.files = new ArrayList<>();
            emitter.onNext(loader.files);
        }
    }
}
