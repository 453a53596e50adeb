/*
 * Each read parses the whole JSON map and looks up one code. Each write reads the whole map,
 * changes one entry and writes the whole map back through saveSp.
 */
package com.brateno.unifiedplatform.bean;

import android.content.Context;
import android.text.TextUtils;

import app.util.AreaConfig;
import app.util.GsonUtil;
import app.util.PrefsStore;

import java.util.Map;

/**
 * 按服务器代码保存的 HTML 版本（存于 SharedPreferences 的 JSON 映射中）
 */
public class ServerHtmlVerBean {
	public String serverCode;
	public String htmlVer;


	public String getHtmlVer() {
		return htmlVer;
	}


	public String getServerCode() {
		return serverCode;
	}

	public void setHtmlVer(String htmlVer) {
		this.htmlVer = htmlVer;
	}


	public void setServerCode(String serverCode) {
		this.serverCode = serverCode;
	}


	public ServerHtmlVerBean() {
	}

	public ServerHtmlVerBean(String serverCode, String htmlVer) {
		super();
		// Non-empty codes are upper-cased, so "ab" becomes key "AB"; null or "" pass through
		// unchanged, and the setter does no upper-casing.
		this.serverCode = TextUtils.isEmpty(serverCode) ? serverCode : serverCode.toUpperCase();
		this.htmlVer = htmlVer;
	}


	public static void clearHtmlVer(Context mContext) {

		String curSCode = AreaConfig.getAreaCode(mContext);
		// With no current area code, the whole stored string is replaced by "", dropping every
		// server's entry rather than just one.
		if(TextUtils.isEmpty(curSCode)){
			saveSp(mContext,"");
			return;
		}
		Map<String,Object> fromSp=GsonUtil.toObjectMap((String) PrefsStore.getValue(mContext,
				"html_version_for_select_server",""));
		if(fromSp.containsKey(curSCode)){
			fromSp.remove(curSCode);
		}
		saveSp(mContext,GsonUtil.toJson(fromSp));
	}

	public static String getHtmlVerFromAppSp(Context mContext,String sCode){
		Map<String,Object>map=GsonUtil.toObjectMap((String) PrefsStore.getValue(mContext,
				"html_version_for_select_server",""));
		if(map.containsKey(sCode)){
			return (String) map.get(sCode);
		}
		// A code with no entry yields "" rather than null.
		return "";
	}

	public  static boolean saveSp(Context mContext,String json){

	 return	PrefsStore.saveValue(mContext,
				"html_version_for_select_server",json);
	}


	/**
	 * Returns false without touching storage if either field is null or empty; otherwise put
	 * replaces any earlier version stored for the same code.
	 */
	public boolean saveToAppSp(Context mContext) {
		if(TextUtils.isEmpty(serverCode)||TextUtils.isEmpty(htmlVer))
			return  false;
		Map<String,Object> fromSp=GsonUtil.toObjectMap((String) PrefsStore.getValue(mContext,
				"html_version_for_select_server",""));
				fromSp.put(serverCode,htmlVer);
		return	saveSp(mContext,GsonUtil.toJson(fromSp));
	}
}
