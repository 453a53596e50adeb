/*
 * Flattens a nested task JSON object into rows collected in a JSONArray. appendTask checks Type
 * and Data, then for Type 5 walks the nested DetailModule objects, Rows entries, Result/Columns
 * trees and DataModules array. It turns each one into its own row under a fresh UUID by calling
 * itself, and leaves a child-id reference in the parent. Child rows are appended before their
 * parent's row, so the list is ordered children-first. buildTaskRow fixes the seven-column row
 * layout, and expandDetailModules is the recursive search used for Result and Columns.
 * replaceKeyPlaceholders separately rewrites quoted keys in raw JSON text.
 */
package app.task.json;

import com.brateno.unifiedplatform.App;

import app.util.AppInfo;
import app.util.AreaConfig;
import app.util.DateUtils;
import app.util.LogHelper;

import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 本地任务数据Json构造
 *
 */
public class TaskDataBuilder {

    public static final String logTag = "a";

    /**
     * 根据transformKey替换关键字
     * 例如：
     * transformKey：
     * [{"o":"Msg","n":"{C76BCB0C-4704-4D87-B4D0-AFE25C1DBE92}"}]
     * Task：
     * {"{C76BCB0C-4704-4D87-B4D0-AFE25C1DBE92}":"122813"}
     * 替换：
     * {"Msg":"122813"}
     * 如果出现异常，返回原始的任务数据内容
     *
     * @param transformKey 替换关键字
     * @param data         任务数据
     * @return 替换后的任务
     */
    public static String replaceKeyPlaceholders(String transformKey, String data) {
        // The outer catch swallows any Throwable, including one thrown while logging, so the
        // method returns a string rather than throwing. Replacements already made before a failing
        // entry stay in the returned text.
        try {
            try {
                JSONArray keyList = new JSONArray(transformKey);
                // An empty mapping array returns the data untouched before any entry is read.
                if (keyList.length() < 1) {
                    return data;
                }
                for (int i = 0; i < keyList.length(); i++) {
                    JSONObject transformKeyItem = keyList.getJSONObject(i);
                    String placeholder = transformKeyItem.optString("n", "");
                    String originalKeyPlaceholder = new StringBuilder("\"")
                            .append(transformKeyItem.optString("o", ""))
                            .append("\"").toString();
                    // Only quoted occurrences are matched, so a placeholder is swapped whether it
                    // appears as a key or as a string value: "\"P\"" becomes "\"Msg\"" for an
                    // entry with n=P and o=Msg. Entries apply in array order to the
                    // already-rewritten text, so a later entry can match text that an earlier one
                    // produced.
                    data = data.replace("\"" + placeholder + "\"", originalKeyPlaceholder);
                }
            } catch (Exception e) {
                LogHelper.logError(e + " transformKey = " + transformKey + " data = " + data, logTag);
            }
        } catch (Throwable ignored) {
        }
        return data;
    }


    /**
     * 添加一条任务 （任务可能存在子任务的情况）
     *
     * @return 任务ID
     */
    public static String appendTask(JSONArray taskList, String taskId, JSONObject sourceTask) throws Exception {

        // A missing or non-numeric Type yields -1 and the task is rejected with an exception. The
        // caller gets no row for it.
        int taskType = sourceTask.optInt("Type", -1);
        if (taskType == -1) {
            throw new Exception("Task Type Error data = " + sourceTask.toString());
        }

        // Data must be a JSON object. A missing value or one of another type aborts the whole
        // call, including any recursive parent call.
        JSONObject taskContent = sourceTask.optJSONObject("Data");
        if (taskContent == null) {
            throw new Exception("Task Detail Data Empty data = " + sourceTask.toString());
        }

        //存在子任务
        if (taskType == 5) {
            // DataType is only checked for Type 5. Every other type goes straight to buildTaskRow
            // with its Data as is.
            int subTaskType = taskContent.optInt("DataType", -1);
            if (subTaskType == -1) {
                throw new Exception("Task DataType Error data = " + sourceTask.toString());
            }
            //TaskQAObject
            else if (subTaskType == 1) {
                JSONArray templates = taskContent.optJSONArray("DetailTemplates");

                if (templates != null) {
                    int templateLength = templates.length();
                }

                JSONArray qaList = taskContent.optJSONArray("ResultList");
                if (qaList != null && qaList.length() > 0) {
                    for (int i = 0; i < qaList.length(); i++) {
                        //QAList
                        JSONObject qaItem = qaList.optJSONObject(i);
                        if (qaItem != null && qaItem.length() > 0) {
                            //qaItem存在子任务
                            JSONObject detailModule = qaItem.optJSONObject("DetailModule");
                            if (detailModule != null && detailModule.length() > 0) {
                                // The child is appended first by the recursive call. Then the
                                // parent's DetailModule is overwritten with the text {} and
                                // KEY_Child_ID points to the new row id.
                                String newTaskId = AppInfo.generateUuid();
                                appendTask(taskList, newTaskId, detailModule);
                                putValue(qaItem, "DetailModule", "{}");
                                putValue(qaItem, "KEY_Child_ID", newTaskId);
                            }
                        }

                        //QANoList
                        JSONObject qaListNo = qaItem != null ? qaItem.optJSONObject("Rows") : null;
                        if (qaListNo != null && qaListNo.length() > 0) {
                            /*--- Rows ---*/
                            Iterator<String> keySet = qaListNo.keys();
                            while (keySet.hasNext()) {
                                JSONObject qaNoItem = qaListNo.optJSONObject(keySet.next());
                                if (qaNoItem != null && qaNoItem.length() > 0) {
                                    JSONObject qaDetail = qaNoItem.optJSONObject("DetailModule");
                                    if (qaDetail != null && qaDetail.length() > 0) {
                                        String newTaskId = AppInfo.generateUuid();
                                        appendTask(taskList, newTaskId, qaDetail);
                                        // Puts go into the row value, not into qaListNo, so the
                                        // key iterator over qaListNo is not disturbed.
                                        putValue(qaNoItem, "DetailModule", "{}");
                                        putValue(qaNoItem, "KEY_Child_ID", newTaskId);
                                    }
                                }
                            }
                            /*--- Rows ---*/
                        }
                    }
                }
            }
            //TaskPageObject：不做处理
            else if (subTaskType == 2) {
            }
            // DataModuleObject
            else if (subTaskType == 3) {
                JSONArray templates = taskContent.optJSONArray("DetailTemplates");

                if (templates != null) {
                    int templateLength = templates.length();
                }

                JSONObject Result = taskContent.optJSONObject("Result");
                JSONObject Columns = taskContent.optJSONObject("Columns");
                JSONArray dataModules = taskContent.optJSONArray("DataModules");

                // expandDetailModules works on a copy and returns it, so the copy replaces the
                // original Result/Columns object in taskContent.
                if (Result != null && Result.length() > 0) {
                    putValue(taskContent, "Result", expandDetailModules(taskList, Result));
                }

                if (Columns != null && Columns.length() > 0) {
                    putValue(taskContent, "Columns", expandDetailModules(taskList, Columns));
                }

                if (dataModules != null && dataModules.length() > 0) {
                    StringBuilder newTaskIds = new StringBuilder();
                    // Each DataModules entry becomes a separate task with its own id, appended
                    // before this parent.
                    for (int i = 0; i < dataModules.length(); i++) {
                        String newTaskId = AppInfo.generateUuid();
                        appendTask(taskList, newTaskId, dataModules.optJSONObject(i));
                        newTaskIds.append(newTaskId).append(",");
                    }
                    // The length check above guarantees at least one trailing comma, so deleting
                    // the last character is valid. For two modules the array becomes the string
                    // "id1,id2".
                    putValue(taskContent, "DataModules", newTaskIds.deleteCharAt(newTaskIds.length() - 1).toString());
                }
            }
        }
        //添加当前任务
        taskList.put(buildTaskRow(taskId, sourceTask));
        return taskId;
    }

    /**
     * 创建一行任务数据
     */
    public static JSONArray buildTaskRow(String key, JSONObject data) {
        // The row columns are: key, the JSON text, created time, updated time, IsDelete (0 when
        // missing), company code, area code.
        JSONArray task = new JSONArray();
        // Both time columns come from this single call, so they are always equal for a new row.
        String currentDate = DateUtils.formatNow("yyyy-MM-dd HH:mm:ss");
        int isDelete = data.optInt("IsDelete", 0);

        task.put(key);
        // The data is captured as text here, so later changes to the object are not reflected in
        // the row.
        task.put(data.toString());
        task.put(currentDate);
        task.put(currentDate);
        task.put(isDelete);
        task.put(AreaConfig.getCompanyCode(App.getContext()));
        task.put(AreaConfig.getAreaCode(App.getContext()));

        return task;
    }

    /**
     * putValue for JSONObject
     */
    public static void putValue(JSONObject data, String key, String value) throws JSONException {
        data.put(key, value);
    }

    public static void putValue(JSONObject data, String key, JSONObject value) throws JSONException {
        data.put(key, value);
    }

    /**
     * 遍历JSONObject对象，查找执行Key：DetailModule的Object
     */
    public static JSONObject expandDetailModules(JSONArray taskList, JSONObject data) {

        JSONObject destData = null;
        try {
            // A serialise-and-parse round trip gives a deep copy. All changes go to destData while
            // the keys are read from the untouched original, so the iterated map never changes
            // under the loop.
            destData = new JSONObject(data.toString());

            Iterator<String> keySet = data.keys();
            while (keySet.hasNext()) {
                String key = keySet.next();
                // Only a key named exactly DetailModule is extracted. DetailModule objects deeper
                // down are reached through the recursion in the else branch.
                if (key.equals("DetailModule")) {
                    JSONObject detailModule = destData.optJSONObject(key);
                    if (detailModule != null && detailModule.keys().hasNext()) {
                        String newTaskId = AppInfo.generateUuid();
                        appendTask(taskList, newTaskId, detailModule);
                        putValue(destData, key, "{}");
                        // KEY_Child_ID is written at the same level as the extracted DetailModule,
                        // next to it.
                        putValue(destData, "KEY_Child_ID", newTaskId);
                    }
                } else {
                    // optJSONObject gives null for arrays and plain values, so those are skipped.
                    // A DetailModule nested inside an array is not extracted.
                    JSONObject obj = destData.optJSONObject(key);
                    JSONObject objDest = null;
                    if (obj != null && obj.keys().hasNext()) {
                        objDest = expandDetailModules(taskList, obj);
                    }
                    if (objDest != null) {
                        putValue(destData, key, objDest);
                    }
                }
            }
        } catch (Exception e) {
            // Failures, including those from appendTask, are logged and not rethrown. The method
            // returns destData as far as it got (null if the copy itself failed), and rows already
            // appended to taskList stay there.
            LogHelper.logException(e, logTag);
        }
        return destData;
    }


}
