/*
 * Receives the server's form list and first loads the local form structure rows for the current
 * area and company. It passes the raw response on to FormListSaveCallback, which compares the two
 * and emits the result. HTTP failures and errors go straight to the emitter as errors.
 */
package app.chat.sync;

import com.brateno.unifiedplatform.App;
import com.brateno.unifiedplatform.javascript.SqliteJavaScript;

import app.chatstore.DbCreateHelper;
import app.network.HttpManager;
import app.util.AreaConfig;

import io.reactivex.ObservableEmitter;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class FormListCallback implements HttpManager.StringCallback {
    public final ObservableEmitter<String> emitter;
    /**
     * Local rows keyed by FormId; FormListSaveCallback fills this map, removes the unchanged
     * forms, and deletes whatever is left.
     */
    public Map<String, JSONObject> existingForms;

    public FormListCallback(FormListFetcher f, ObservableEmitter<String> e) {
        emitter = e;
        existingForms = new HashMap<>();
    }
    Map<String, JSONObject> getExistingForms() {
        return existingForms;
    }
    @Override
    public void onFailure(String errormsg) {
        emitter.onError(new Exception(errormsg));
    }

    @Override
    public void onSuccess(String response) throws Exception {
        JSONObject objQuery = new JSONObject();
        objQuery.put("sql_str",
                String.format("SELECT * FROM %s WHERE ServerCode=\"%s\" AND CompanyCode=\"%s\"", DbCreateHelper.getTableName(DbCreateHelper.formStructTableKey), AreaConfig.getAreaCode(App.getContext()), AreaConfig.getCompanyCode(App.getContext())));
        SqliteJavaScript.syncExecuteQuery(objQuery.toString(), new FormListSaveCallback(this, response));
    }

    @Override
    public void onError(String errorMessage) {
        emitter.onError(new Exception(errorMessage));
    }
}
