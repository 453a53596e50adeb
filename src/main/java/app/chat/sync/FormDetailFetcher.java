/*
 * Requests the details of a comma-separated list of form ids, such as FormListSaveCallback emits,
 * after reporting progress step 2 on stage 2. The response goes to FormDetailCallback, which
 * stores it and sets result to 1. apply returns result, so an empty id list sends no request and
 * returns 0.
 */
package app.chat.sync;

import android.text.TextUtils;

import com.brateno.unifiedplatform.http.HttpUrl;

import app.network.HttpManager;

import io.reactivex.functions.Function;

import java.util.HashMap;
import java.util.Map;

public class FormDetailFetcher implements Function<String, Integer> {
    public int result = 0;
    @Override
    public Integer apply(String formIds) {
        SyncManager.FormDetailProgress taskListProgress = SyncManager.ProgressRegistry.getInstance()
                .getStage(2, SyncManager.FormDetailProgress.class);
        if (taskListProgress != null) {
            taskListProgress.reportStep(2);
        }
        if (!TextUtils.isEmpty(formIds)) {
            final Map<String, String> postData = new HashMap<>();
            postData.put("ids", formIds);
            HttpManager.getInstance().postSync( HttpUrl.GET_MODULE_FORM_DETAIL, postData, new FormDetailCallback(this, taskListProgress));
        }
        return result;
    }
}
