/*
 * Holds a server's URL, name and code as public fields, with getters and setters that read and
 * write them directly without checks.
 */
package com.brateno.unifiedplatform.http.model;

public class ServerModel {

    public String Url;
    public String Name;
    public String Code;

    public String getCode() {
        return Code;
    }

    public String getName() {
        return Name;
    }

    public String getUrl() {
        return Url;
    }

    public void setCode(String Code) {
        this.Code = Code;
    }

    public void setName(String Name) {
        this.Name = Name;
    }

    public void setUrl(String Url) {
        this.Url = Url;
    }
}
