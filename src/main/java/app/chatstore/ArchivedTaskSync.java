/*
 * Deletes archived tasks together with what they reference: their data rows, the downloaded HTML
 * files and cached files named in those rows, and, recursively, the rows named by child and
 * data-module IDs. deleteArchivedTasks drives the work: it queries the data rows for the given
 * IDs, then collectPrimaryIds walks them and gathers every PrimaryID into the static idBuilder.
 * After that the task rows and the gathered data rows are deleted. All queries go through
 * SqliteJavaScript's synchronous calls, whose callbacks hand results back through static fields.
 * deleteFlaggedArchivedTasks and deleteTaskIdsAsync are entry points that choose the IDs; the
 * async one works on an IO thread and reports on the main thread.
 */
package app.chatstore;

import android.text.TextUtils;

import com.brateno.unifiedplatform.App;
import com.brateno.unifiedplatform.constant.Constant;
import com.brateno.unifiedplatform.interfaces.IDBOperationCallBack;
import com.brateno.unifiedplatform.javascript.SqliteJavaScript;

import app.htmlcache.HtmlFileUtils;
import app.util.AreaConfig;
import app.util.FileUtils;
import app.util.LogHelper;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

public class ArchivedTaskSync {
	
	public static final String logTag = "";

	/**
	 * Result of the latest queryDataByIds call, written by the query callback; each call resets it
	 * first, so a failed query yields an empty string.
	 */
	public static String queryResult = "";

	/**
	 * Quoted, comma-terminated PrimaryID list filled by collectPrimaryIds; it is null until
	 * deleteArchivedTasks creates a fresh builder, so collectPrimaryIds expects that to have
	 * happened first.
	 */
	public static StringBuilder idBuilder = null;

	public static String getLogTag() {
		return logTag;
	}

	public static String setQueryResult(String result) {
		return queryResult = result;
	}

	/**
	 * Takes a JSON array of rows with Data and PrimaryID fields. For each row it deletes the files
	 * the Data text names, recurses into the rows named by its child IDs and DataModules, and only
	 * then appends the row's own PrimaryID, so descendants come before their parent in idBuilder.
	 * A failure inside one row is logged and the loop moves on, so that row's PrimaryID may be
	 * missing from idBuilder.
	 */
	public static void collectPrimaryIds(final String data) {
		try {
			JSONArray primaryArray = new JSONArray(data);
			// An empty array, such as a query that matched no rows, ends this level of the walk.
			if (primaryArray.length() < 1) {
				return;
			}

			for (int i = 0; i < primaryArray.length(); i++) {
				try {
					String content = primaryArray.getJSONObject(i).getString("Data");

					List<String> urlList = new ArrayList<String>();
					collectUrlList(content, urlList);
					deleteHtmlFiles(urlList);

					List<String> cachedList = new ArrayList<String>();
					HtmlFileUtils.collectMatches(content, cachedList);
					HtmlFileUtils.deleteCachedFiles(cachedList);

					String childIds = extractChildIds(content);
					if (!TextUtils.isEmpty(childIds)) {
						collectPrimaryIds(queryDataByIds(childIds));
					}

					String dataModuleIds = extractDataModules(content);
					if (!TextUtils.isEmpty(dataModuleIds)) {
						collectPrimaryIds(queryDataByIds(dataModuleIds));
					}

					// Each ID is added as "p1", with a comma after it; deleteArchivedTasks strips
					// the final comma before the list goes into an IN clause.
					idBuilder.append("\"").append(primaryArray.getJSONObject(i).getString("PrimaryID")).append("\"");
					idBuilder.append(",");
				} catch (Exception e) {
					LogHelper.logException(e, logTag);
				}
			}
		} catch (Exception e) {
			LogHelper.logException(e, logTag);
		}

	}

	/**
	 * Expects childIds already quoted and comma-separated, as extractChildIds produces, and pastes
	 * it into the IN clause of a query on the data table. Returns the JSON array text the callback
	 * stored, or an empty string when the failure callback leaves queryResult unset.
	 */
	public static String queryDataByIds(String childIds) {

		queryResult = "";
		try {

			String dbName = DbCreateHelper.getTableName(DbCreateHelper.dataTableKey);

			String querySql = String.format("SELECT PrimaryID,Data FROM %s WHERE PrimaryID IN (%s)", dbName, childIds);
			JSONObject obj = new JSONObject();
			obj.put("sql_str", querySql);
			// the query runs synchronously; the callback stores its result in queryResult
			SqliteJavaScript.syncExecuteQuery(obj.toString(), new IDBOperationCallBack() {
				@Override
				public void success(String resultStr) {

					setQueryResult(resultStr);
				}

				@Override
				public void failure(String error) {
				}
			});

		} catch (Exception e) {
			LogHelper.logException(e, logTag);
		}

		return queryResult;
	}

	/**
	 * Finds every "DataModules" value in the raw Data text, with or without a space after the
	 * colon, and splits it on commas. A value matches only if it has no quote, space, pipe, caret
	 * or newline. For "DataModules":"m1,m2" the result is "m1","m2", ready for an IN clause; with
	 * no match it is empty.
	 */
	public static String extractDataModules(String data) {
		StringBuilder ids = new StringBuilder();

		String matchKey = "((?<=\"DataModules\":\")|(?<=\"DataModules\": \"))[^\" | ^\\n]+?(?=\")";
		Pattern pattern = Pattern.compile(matchKey);
		Matcher matcher = pattern.matcher(data);
		while (matcher.find()) {
			String key = matcher.group();
			String[] keyValues = key.split(",");
			for (String item : keyValues) {
				ids.append("\"").append(item).append("\"");
				ids.append(",");
			}
		}

		// Drops the trailing comma left by the loop; with no matches the builder is empty and
		// nothing is removed.
		if (ids.length() > 1) {
			ids.deleteCharAt(ids.length() - 1);
		}

		return ids.toString();
	}

	/**
	 * Same extraction as extractDataModules but for the "KEY_Child_ID" key: "KEY_Child_ID": "c1"
	 * yields "c1".
	 */
	public static String extractChildIds(String data) {
		StringBuilder ids = new StringBuilder();

		String matchKey = "((?<=\"KEY_Child_ID\":\")|(?<=\"KEY_Child_ID\": \"))[^\" | ^\\n]+?(?=\")";
		Pattern pattern = Pattern.compile(matchKey);
		Matcher matcher = pattern.matcher(data);
		while (matcher.find()) {
			String key = matcher.group();
			String[] keyValues = key.split(",");
			for (String item : keyValues) {
				ids.append("\"").append(item).append("\"");
				ids.append(",");
			}
		}

		if (ids.length() > 1) {
			ids.deleteCharAt(ids.length() - 1);
		}

		return ids.toString();
	}

	/**
	 * Expects a quoted, comma-separated ID list. Resets idBuilder and gathers the PrimaryIDs of
	 * the matching data rows and every row they reference. It then deletes the task rows for the
	 * given IDs and finally the gathered data rows. The task rows are deleted even when no data
	 * rows were found.
	 */
	public static void deleteArchivedTasks(String idsStr) throws Exception {
		String taskInfoJson = queryDataByIds(idsStr);
		idBuilder = new StringBuilder();
		collectPrimaryIds(taskInfoJson);

		String taskTblName = DbCreateHelper.getTableName(DbCreateHelper.taskTableKey);
		deleteTaskRows(taskTblName, idsStr);

		String idLst = idBuilder.toString();
		if (TextUtils.isEmpty(idLst)) {
			LogHelper.logDebug(logTag, " Delete Task List isArchive Data End With No Delete Task Datas");
			return;
		}

		// Strips the trailing comma, so "c1","p1", becomes "c1","p1".
		idLst = idLst.substring(0, idLst.length() - 1);
		String dataTblName = DbCreateHelper.getTableName(DbCreateHelper.dataTableKey);
		deleteTaskRows(dataTblName, idLst);
		LogHelper.logDebug(logTag, " Delete Task List isArchive Data End With Delete Task Datas");

	}

	public static void deleteArchivedTaskIds(String idsStr) throws Exception {
		deleteArchivedTasks(idsStr);
	}

	/**
	 * Selects the PrimaryIDs of task rows flagged IsDelete = 1 for the current area and company
	 * codes. It joins the non-empty ones into a quoted list and passes that to
	 * deleteArchivedTaskIds. Nothing is deleted when the query returns no rows or only empty IDs.
	 */
	public static void deleteFlaggedArchivedTasks() {
		try {
			String taskTblName = DbCreateHelper.getTableName(DbCreateHelper.taskTableKey);

			String selectTaskSql = String.format("SELECT PrimaryID FROM %s WHERE IsDelete = 1 AND ServerCode = \"%s\" AND CompanyCode=\"%s\"",
					taskTblName, AreaConfig.getAreaCode(App.getContext()), AreaConfig.getCompanyCode(App.getContext()));

			JSONObject tblObj = new JSONObject();
			tblObj.put("sql_str", selectTaskSql);

			SqliteJavaScript.syncExecuteQuery(tblObj.toString(), new IDBOperationCallBack() {
				@Override
				public void success(String resultStr) throws Exception {
					LogHelper.logDebug(getLogTag(), " Get Task List isArchive Success Data = " + resultStr);
					JSONArray tempArray = new JSONArray(resultStr);
					if (tempArray.length() > 0) {
						StringBuilder deleteIdsBuilder = new StringBuilder();
						for (int i = 0; i < tempArray.length(); i++) {
							String primaryId = tempArray.getJSONObject(i).optString("PrimaryID", "");
							if (!TextUtils.isEmpty(primaryId)) {
								deleteIdsBuilder.append("\"").append(primaryId).append("\"");
								deleteIdsBuilder.append(",");
							}
						}

						String deleteIdList = deleteIdsBuilder.toString();
						if (deleteIdList.length() > 0) {
							LogHelper.logDebug(getLogTag(), " Delete Task List isArchive Data Start");
							// Removes the trailing comma, so rows "a" and "b" give "a","b".
							deleteArchivedTaskIds(deleteIdList.substring(0, deleteIdList.length() - 1));
						}
					}

				}

				@Override
				public void failure(String error) {
					LogHelper.logDebug(getLogTag(), " Get Task List isArchive Faiure Data");
				}
			});

		} catch (Exception e) {
			LogHelper.logException(e, logTag);
		}

	}

	public static void deleteTaskRows(String DBName, String ids) {
		deleteTaskRowsWithCallback(DBName, ids, null);
	}

	/**
	 * Deletes the rows of the named table whose PrimaryID is in ids and reports to opCallback when
	 * one is given. A null ids does nothing and reports nothing.
	 */
	public static void deleteTaskRowsWithCallback(final String DBName, String ids, final OperationCallback opCallback) {

		if (ids == null) {
			return;
		}

		try {
			// A bare ID without quotes, such as t7, becomes "t7" so it reads as a string literal;
			// a list that already contains quotes is used as is.
			if (!ids.contains("\"")) {
				ids = "\"" + ids + "\"";
			}

			LogHelper.logDebug(logTag, " Delete Task IDS = "+ ids);

			String sql = String.format("DELETE FROM %s WHERE PrimaryID IN (%s)", DBName, ids);
			JSONObject deleteTaskSqlObj = new JSONObject();
			deleteTaskSqlObj.put("sql_str", sql);

			SqliteJavaScript.syncExecuteSql(deleteTaskSqlObj.toString(), new IDBOperationCallBack() {
				@Override
				public void success(String result) {

					LogHelper.logDebug(getLogTag(), " Delete Task Success DBName = " + DBName);
					if (opCallback != null) {
						opCallback.success();
					}
				}

				@Override
				public void failure(String error) {

					LogHelper.logDebug(getLogTag(), " Delete Task Failure DBName = " + DBName);
					if (opCallback != null) {
						opCallback.failure();
					}
				}
			});

		} catch (Exception e) {
			LogHelper.logException(e, logTag);
			if (opCallback != null) {
				opCallback.failure();
			}
		}
	}

	/**
	 * For each URL, builds the local path from the HTML download directory and the name
	 * getUniqueFileNameKeepExt returns for that URL, then deletes that file. A null or empty list
	 * does nothing.
	 */
	public static void deleteHtmlFiles(List<String> urls) {
		if (null == urls || urls.size() < 1) {
			return;
		}

		for (String url : urls) {
			String url2 = Constant.HTMLDOWNLOADPATH + File.separator + FileUtils.getUniqueFileNameKeepExt(url);
			FileUtils.deleteFile(url2);
		}

	}

	/**
	 * Adds to searchResult every "FileUrl" value that starts with http, https, ftp, file or a
	 * slash, up to the next quote, and returns that same list.
	 */
	public static List<String> collectUrlList(final String input, List<String> searchResult) {
		String regexStr = "(?<=\\\"%1$s\\\":\\\")(https?|ftp|file|/)(.|\\\\n)*?(?=\\\")";

		Pattern pattern = Pattern.compile(String.format(regexStr, "FileUrl"));
		// The stored Data is JSONObject text, which writes each "/" as "\/".
		Matcher matcher = pattern.matcher(input.replace("\\/", "/"));
		while (matcher.find()) {
			searchResult.add(matcher.group());
		}

		return searchResult;
	}

	/**
	 * Deletes one task and its data on an IO thread; the ID is wrapped in quotes here, so callers
	 * pass it bare. The callback runs on the main thread: success once the deletion returns,
	 * failure if it throws.
	 */
	public static void deleteTaskIdsAsync(final String primaryId, final OperationCallback callback) {

		Observable.create(new ObservableOnSubscribe<String>() {
			@Override
			public void subscribe(ObservableEmitter<String> emitter) throws Exception {
				deleteArchivedTaskIds("\"" + primaryId + "\"");
				emitter.onComplete();
			}
		}).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<String>() {

			// Kept from onSubscribe so the subscription can be disposed once it ends either way.
			private Disposable disposable;

			@Override
			public void onSubscribe(Disposable d) {
				disposable = d;
			}

			@Override
			public void onNext(String s) {
			}

			@Override
			public void onError(Throwable e) {
				if (callback != null) {
					callback.failure();
				}

				if (null != disposable && !disposable.isDisposed()) {
					disposable.dispose();
					disposable = null;
				}
			}

			@Override
			public void onComplete() {
				if (callback != null) {
					callback.success();
				}

				if (null != disposable && !disposable.isDisposed()) {
					disposable.dispose();
					disposable = null;
				}
			}
		});

	}

	/**
	 * Result hooks for deleteTaskRowsWithCallback and deleteTaskIdsAsync; neither hook carries any
	 * detail about a failure.
	 */
	public interface OperationCallback {
		void success();

		void failure();
	}
}
