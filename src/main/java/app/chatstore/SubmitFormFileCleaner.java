/*
 * Removes submitted forms and their local files, limited to the server and company codes read from
 * AreaConfig. archiveAndDeleteSubmitForms drives the process. It flags the given record as
 * archived, then walks every archived record: the files referenced in the record's Data go through
 * deleteFileData, and its attachment files and rows go through deleteSubmitFormFiles. Finally it
 * deletes all archived records. SQL strings are built by formatting, with escapeQuoted doubling
 * any double quotes in the form id.
 */
package app.chatstore;

import android.text.TextUtils;

import com.brateno.unifiedplatform.App;
import com.brateno.unifiedplatform.interfaces.IDBOperationCallBack;
import com.brateno.unifiedplatform.javascript.SqliteJavaScript;

import app.htmlcache.HtmlFileUtils;
import app.util.AreaConfig;
import app.util.FileUtils;
import app.util.LogHelper;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class SubmitFormFileCleaner {


    public static final String TAG = "g";

    public static String getTag() {
        return TAG;
    }

    /**
     * 双引号转义，用于SQL中双引号包裹的字符串值
     */
    private static String escapeQuoted(String value) {
        // Example: 12"3 becomes 12""3, so "%s" yields "12""3" and SQLite reads the value back as
        // 12"3. Null passes through and formats as null.
        return value == null ? null : value.replace("\"", "\"\"");
    }

    /**
     * 删除文件数据
     */
    public static void deleteFileData(String jsonMessage) {
        //清理本地文件
        deleteLocalFiles(jsonMessage);
    }

    /**
     * 从数据内容中收集匹配项，并删除其对应的本地文件。
     */
    public static void deleteLocalFiles(String jsonMessage) {
        // Null or empty text returns without touching any file.
        if (TextUtils.isEmpty(jsonMessage)) {
            return;
        }

        ArrayList<String> hashCodes = new ArrayList<>();
        // collectMatches fills hashCodes from the text, and that list, which may be empty, is what
        // deleteCachedFiles receives.
        HtmlFileUtils.collectMatches(jsonMessage, hashCodes);
        // 删除收集到的匹配项对应的本地文件
        HtmlFileUtils.deleteCachedFiles(hashCodes);

    }

    /**
     * 删除本地数据库附件资源。
     * 但是此处当前用户只可以删除当前用户的数据，所以CompanyCode和ServerCode也需要同步加入sql语句。
     */
    public static void deleteSubmitFormFiles(String formId) throws Exception {
        // An empty form id returns without querying. Otherwise, exceptions from building the JSON
        // or from the query call propagate to the caller, as the throws clause declares.
        if (TextUtils.isEmpty(formId)) {
            return;
        }
        //1.先执行查询所有数据库文件item
        JSONObject model = new JSONObject();
        // Scoping by ServerCode and CompanyCode leaves rows of other servers or companies
        // untouched. formId is a single quoted value inside IN, so form F1 yields FormId IN
        // ("F1").
        model.put("sql_str", String.format("SELECT FileLocalPath FROM %s WHERE FormId IN (\"%s\") AND " +
                "ServerCode = \"%s\" AND CompanyCode=\"%s\"", DbCreateHelper.getTableName(DbCreateHelper.submitFileTableKey)
                , escapeQuoted(formId), AreaConfig.getAreaCode(App.getContext()), AreaConfig.getCompanyCode(App.getContext())));
        SqliteJavaScript.syncExecuteQuery(model.toString(), new IDBOperationCallBack() {
            @Override
            public void success(String s) throws Exception {
                LogHelper.logDebug(TAG, "execute QUERY_SUBMIT_FORM_FILE_LOCAL_FILE_PATH_SQL success");
                JSONArray rows = new JSONArray(s);
                if (rows.length() > 0) {
                    for (int i = 0; i < rows.length(); i++) {
                        // Each row has its own try, so a missing FileLocalPath or a failed delete
                        // is logged and the next file is still processed.
                        try {
                            // 获取文件本地地址
                            String localPath = rows.getJSONObject(i).getString("FileLocalPath");
                            if (!TextUtils.isEmpty(localPath)) {
                                FileUtils.deleteFile(localPath);
                            }
                        } catch (Exception e) {
                            LogHelper.logException(e, getTag());
                        }
                    }
                    //2.清理本地文件表数据库item
                    JSONObject model = new JSONObject();
                    model.put("sql_str", String.format("DELETE FROM %s WHERE FormId IN (\"%s\") AND " +
                                    "ServerCode = \"%s\" AND CompanyCode=\"%s\""
                            , DbCreateHelper.getTableName(DbCreateHelper.submitFileTableKey),
                            escapeQuoted(formId), AreaConfig.getAreaCode(App.getContext()), AreaConfig.getCompanyCode(App.getContext())));
                    SqliteJavaScript.syncExecuteSql(model.toString(), new IDBOperationCallBack() {
                        @Override
                        public void success(String s) {
                            LogHelper.logDebug(TAG, "execute DELETE_SUBMIT_FORM_FILE_BY_FORMID_SQL success");
                        }

                        @Override
                        public void failure(String s) {
                            LogHelper.logError(TAG, "execute DELETE_SUBMIT_FORM_FILE_BY_FORMID_SQL failure");
                        }
                    });
                }
            }

            @Override
            public void failure(String s) {
                LogHelper.logError(TAG, "execute QUERY_SUBMIT_FORM_FILE_LOCAL_FILE_PATH_SQL failure");
            }
        });
    }

    /**
     * 删除基于serverCode和companyCode的表单数据
     * 1.将指定表单标记为归档。
     * 2.删除归档表单的数据文件及其附件。
     * 3.删除归档表单记录。
     */
    public static void archiveAndDeleteSubmitForms(String formId) {
        if (TextUtils.isEmpty(formId)) {
            return;
        }
        // The two steps use separate try blocks, so a failure to mark the record still lets the
        // second step clean up whatever records were already archived.
        try {
            JSONObject model = new JSONObject();
            model.put("sql_str", String.format("UPDATE %s SET IsArchive = 1 WHERE Id in (\"%s\") AND ServerCode = \"%s\" AND CompanyCode=\"%s\"",
                    DbCreateHelper.getTableName(DbCreateHelper.submitRecordTableKey), escapeQuoted(formId), AreaConfig.getAreaCode(App.getContext()), AreaConfig.getCompanyCode(App.getContext())));
            SqliteJavaScript.syncExecuteSql(model.toString(), new IDBOperationCallBack() {
                @Override
                public void success(String s) {
                    LogHelper.logDebug(TAG, "execute UPDATE_SUBMIT_FORM_TO_ARCHIVE_SQL success");
                }

                @Override
                public void failure(String s) {
                    LogHelper.logError(TAG, "execute UPDATE_SUBMIT_FORM_TO_ARCHIVE_SQL failure");
                }
            });
        } catch (Exception e) {
            LogHelper.logException(e, TAG);
        }
        try {
            JSONObject model = new JSONObject();
            // The query is not limited to formId: every archived record for this server and
            // company is cleaned, including any left archived before this call.
            model.put("sql_str", String.format("SELECT Id, Data FROM %s WHERE IsArchive = 1 AND ServerCode = \"%s\" AND CompanyCode=\"%s\"",
                    DbCreateHelper.getTableName(DbCreateHelper.submitRecordTableKey), AreaConfig.getAreaCode(App.getContext()), AreaConfig.getCompanyCode(App.getContext())));
            SqliteJavaScript.syncExecuteQuery(model.toString(), new IDBOperationCallBack() {
                @Override
                public void success(String s) throws Exception {
                    LogHelper.logDebug(TAG, "execute QUERY_DELETE_SUBMIT_FORM_SQL success");
                    JSONArray rows = new JSONArray(s);
                    if (rows.length() > 0) {
                        for (int i = 0; i < rows.length(); i++) {
                            JSONObject submitFormItem = rows.getJSONObject(i);
                            // This formId is the row's Id and shadows the method parameter. Each
                            // record passes its Data text to deleteFileData and its Id to
                            // deleteSubmitFormFiles.
                            String formId = submitFormItem.getString("Id");
                            String dataStoreFilePath = submitFormItem.getString("Data");
                            deleteFileData(dataStoreFilePath);
                            // An exception from here or from getString leaves success before the
                            // DELETE below is issued, so the remaining archived records stay in
                            // the table.
                            deleteSubmitFormFiles(formId);
                        }
                        JSONObject model = new JSONObject();
                        // Deletes all archived records for this server and company in one
                        // statement, after the loop has handled their files.
                        model.put("sql_str", String.format("DELETE FROM %s WHERE IsArchive = 1 AND ServerCode = \"%s\" AND " +
                                        "CompanyCode=\"%s\""
                                , DbCreateHelper.getTableName(DbCreateHelper.submitRecordTableKey), AreaConfig.getAreaCode(App.getContext()), AreaConfig.getCompanyCode(App.getContext())));
                        SqliteJavaScript.syncExecuteSql(model.toString(), new IDBOperationCallBack() {
                            @Override
                            public void success(String s) {
                                LogHelper.logDebug(TAG, "execute DELETE_SUBMIT_FORM_ARCHIVE_DATA_SQL " +
                                        "success");
                            }

                            @Override
                            public void failure(String s) {
                                LogHelper.logError(TAG, "execute DELETE_SUBMIT_FORM_ARCHIVE_DATA_SQL failure");
                            }
                        });

                    }
                }

                @Override
                public void failure(String s) {
                    LogHelper.logError(TAG, "execute QUERY_DELETE_SUBMIT_FORM_SQL failure");
                }
            });
        } catch (Exception e) {
            LogHelper.logException(e, TAG);
        }

    }
}
