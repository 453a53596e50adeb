/*
 * Starts the unuploaded-file step of form sync. It queries the submit-file table for rows whose
 * FileServerInfo is an empty string, limited to the current area and company codes.
 * UnuploadedFileCallback builds the bean list and emits it.
 */
package app.chat.sync;

import com.brateno.unifiedplatform.App;
import com.brateno.unifiedplatform.bean.InteractiveFileBean;
import com.brateno.unifiedplatform.javascript.SqliteJavaScript;

import app.chatstore.DbCreateHelper;
import app.util.AreaConfig;
import app.util.LogHelper;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

class UnuploadedFileLoader implements ObservableOnSubscribe<List<InteractiveFileBean>> {
    /**
     * UnuploadedFileCallback replaces this list whenever it emits.
     */
    List<InteractiveFileBean> files = new ArrayList<>();

    @Override
    public void subscribe(ObservableEmitter<List<InteractiveFileBean>> emitter) throws Exception {
        JSONObject data = new JSONObject();
        String sql = "SELECT * FROM %s WHERE FileServerInfo = \"%s\" AND ServerCode=\"%s\" AND CompanyCode=\"%s\"";
        // The area code fills ServerCode, as in the submit-record queries.
        String realSql = String.format(sql, DbCreateHelper.getTableName(DbCreateHelper.submitFileTableKey),
                "", AreaConfig.getAreaCode(App.getContext()),
                AreaConfig.getCompanyCode(App.getContext()));
        data.put("sql_str", realSql);

        LogHelper.logDebug(SyncManager.getTag(), "uploadSubmitFormListToServer in query not upload file func");
        SqliteJavaScript.syncExecuteQuery(data.toString(), new UnuploadedFileCallback(this, emitter));
    }
}
