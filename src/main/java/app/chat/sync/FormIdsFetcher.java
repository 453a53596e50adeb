/*
 * Fetches the server's list of form ids for the sync chain. subscribe sends the request,
 * FormIdsRequestCallback may replace formIds, and subscribe then emits formIds once.
 */
package app.chat.sync;

import com.brateno.unifiedplatform.http.HttpUrl;

import app.network.HttpManager;
import app.util.LogHelper;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import org.json.JSONArray;

class FormIdsFetcher implements ObservableOnSubscribe<JSONArray> {
    JSONArray formIds = new JSONArray();

    FormIdsFetcher() {}

    @Override
    public void subscribe(ObservableEmitter<JSONArray> emitter) {
        LogHelper.logDebug(SyncManager.getTag(), "syncSubmitFormListFromServer request server form ids");
        HttpManager.getInstance().postSync(HttpUrl.GET_USE_MODULE_FORM_SEND_ID, null,
                new FormIdsRequestCallback(this, emitter));
        // Emits whatever formIds holds when postSync returns. If no callback has replaced it, the
        // initial empty array goes downstream.
        emitter.onNext(formIds);
    }
}
