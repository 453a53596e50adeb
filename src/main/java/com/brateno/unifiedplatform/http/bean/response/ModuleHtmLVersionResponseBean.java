/*
 * Plain holder for a module HTML version reply: the version, a path, a size, a server code and a
 * signature. All of them are strings with matching getters and setters, and none are checked.
 */
package com.brateno.unifiedplatform.http.bean.response;

public class ModuleHtmLVersionResponseBean {

    public  String  HtmlVerPath;
    /**
     * Kept as text, so a caller must parse it before doing any numeric size comparison.
     */
    public  String  HtmlVerSize;
    public  String  HtmlVersion;
    public  String  ServerCode;
    public  String  Sign;

    public String getHtmlVerPath() {
        return HtmlVerPath;
    }

    public void setHtmlVerPath(String htmlVerPath) {
        HtmlVerPath = htmlVerPath;
    }

    public String getHtmlVerSize() {
        return HtmlVerSize;
    }

    public void setHtmlVerSize(String htmlVerSize) {
        HtmlVerSize = htmlVerSize;
    }

    public String getHtmlVersion() {
        return HtmlVersion;
    }

    public void setHtmlVersion(String htmlVersion) {
        HtmlVersion = htmlVersion;
    }

    public String getServerCode() {
        return ServerCode;
    }

    public void setServerCode(String serverCode) {
        ServerCode = serverCode;
    }

    public String getSign() {
        return Sign;
    }

    public void setSign(String sign) {
        Sign = sign;
    }
}
