/*
 * Caches the area URL, area code and company code in static fields backed by PrefsStore. Each
 * getter loads its value from preferences only while the field is empty, and each setter writes
 * both the field and the preference. clear() empties only the in-memory copies, so the next getter
 * call reloads the saved values.
 */
package app.util;

import android.content.Context;
import android.text.TextUtils;

public class AreaConfig {

    public static String areaUrl = "";
    public static String areaCode = "";
    public static String companyCode = "";

    /**
     * 获取公司码，会先从内存中获取，不为空则返回，
     * 为空则从SharedPrefrernce中获取，返回
     */
    public static String getCompanyCode(Context context) {
        // An empty value counts as not loaded, so a saved empty string is read from preferences
        // again on every call.
        if (TextUtils.isEmpty(companyCode)) {
            companyCode = (String) PrefsStore.getValue(context, "company_code", "");
        }
        return companyCode;
    }

    public static String getAreaCode(Context context) {
        if (TextUtils.isEmpty(areaCode)) {
            areaCode = (String) PrefsStore.getValue(context, "area_code", "");
        }
        return areaCode;
    }

    public static String getAreaUrl(Context context) {
        if (TextUtils.isEmpty(areaUrl)) {
            // The default applies only when nothing is saved under area_url, and host lets the
            // server.host system property replace it.
            areaUrl = (String) PrefsStore.getValue(context, "area_url", host("https://cs.example"));
        }
        return areaUrl;
    }

    public static void saveAreaInfo(Context context, String areaUrl, String areaCode) {

        setAreaUrl(context, areaUrl);
        setAreaCode(context, areaCode);
    }


    public static void setAreaUrl(Context context, String areaUrl) {
        PrefsStore.saveValue(context, "area_url", areaUrl);
        AreaConfig.areaUrl = areaUrl;
    }

    public static boolean setAreaCode(Context context, String areaCode) {
        AreaConfig.areaCode = areaCode;
        // Unlike the other setters, this one returns whether the preference write succeeded, and
        // it updates the field before writing.
        return PrefsStore.saveValue(context, "area_code", areaCode);
    }

    public static void setCompanyCode(Context context, String companyCode) {
        PrefsStore.saveValue(context, "company_code", companyCode);
        AreaConfig.companyCode = companyCode;
    }

    public static void saveAll(Context context, String areaUrl, String areaCode, String companyCode) {
        saveAreaInfo(context, areaUrl, areaCode);
        setCompanyCode(context, companyCode);
    }

    /**
     * The back end's host as the code names it, unless the setting "server.host" (a system
     * property of the run) points every such host at another server.
     */
    public static String host(String codeHost) {
        String setting = System.getProperty("server.host");
        // With server.host unset or empty, the argument is returned unchanged; otherwise the
        // property wins for every host passed in.
        return TextUtils.isEmpty(setting) ? codeHost : setting;
    }

    public static void clear() {
        areaCode = "";
        areaUrl = "";
        companyCode = "";
    }

}
