/*
 * Requests full data for the ids chosen by ServerIdsDiffer and hands the reply to
 * ServerFormDataCallback, which writes it to the database. It always returns an empty string, and
 * a null or empty id list sends no request.
 */
package app.chat.sync;

import android.text.TextUtils;

import com.brateno.unifiedplatform.http.HttpUrl;

import app.chat.sync.SyncManager.ProgressRegistry;
import app.chat.sync.SyncManager.ReaderSyncStage;
import app.network.HttpManager;
import app.util.LogHelper;

import io.reactivex.functions.Function;

import java.util.HashMap;
import java.util.Map;

class ServerFormPuller implements Function<String, String> {
    @Override
    public String apply(String idsString) {
        if (!TextUtils.isEmpty(idsString)) {
            // The stage is looked up once here and passed on, so steps 3 and 4 report to the same
            // stage.
            ReaderSyncStage progress = ProgressRegistry.getInstance().getStage(4, ReaderSyncStage.class);
            LogHelper.logDebug(SyncManager.getTag(), "syncSubmitFormListFromServer need pull down new data ids = " + idsString);
            Map<String, String> params = new HashMap<>();
            params.put("ids", idsString);
            HttpManager.getInstance().postSync(HttpUrl.GET_MODULE_FORM_DATA_BY_ID, params,
                    new ServerFormDataCallback(this, progress));
        }
        return "";
    }
}
