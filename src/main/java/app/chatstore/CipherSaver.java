/*
 * Mapping step of the encrypted insert. It takes the Base64 ciphertext, writes it with key into
 * t_cs_cipher through INSERT OR REPLACE, and returns the status that CipherSaveCallBack left in
 * result.
 */
package app.chatstore;

import com.brateno.unifiedplatform.javascript.SqliteJavaScript;

import app.util.LogHelper;

import io.reactivex.functions.Function;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CipherSaver implements Function<String, Integer> {

    public final String key;
    /**
     * Set by CipherSaveCallBack. It starts at 0, so a callback that never runs counts as failure.
     */
    public int result;

    public CipherSaver(String key) {
        this.key = key;
        result = 0;
    }

    @Override
    public Integer apply(String s) throws JSONException {
        LogHelper.logDebug(CipherDataStore.getTag(), " insertOrUpdateCipherData sql insert start");
        //SQL部分
        JSONArray param = new JSONArray();
        // The single inner array [key, ciphertext] supplies the two ? placeholders in order, so
        // neither value is spliced into the SQL text.
        JSONArray keyAndValue = new JSONArray();
        keyAndValue.put(key);
        keyAndValue.put(s);
        param.put(keyAndValue);

        JSONObject paramModel = new JSONObject();
        final String insertIntoKeySql = String.format("INSERT OR REPLACE INTO %s (Key, Value) VALUES (?,?)", "t_cs_cipher");
        paramModel.put("sql_str", insertIntoKeySql);
        paramModel.put("sql_value", param);
        LogHelper.logDebug(CipherDataStore.getTag(), " insertOrUpdateCipherData ready to save db");
        // result is read right after this call, so only a callback that runs before syncExecuteSql
        // returns can change the returned value.
        SqliteJavaScript.syncExecuteSql(paramModel.toString(), new CipherSaveCallBack(this));
        return result;
    }
}
