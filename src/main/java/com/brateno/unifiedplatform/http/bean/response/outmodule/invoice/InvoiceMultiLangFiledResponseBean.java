/*
 * Holds one title and value string pair for multi-language data. It is Serializable with only
 * String fields and implements no interface, so readers use Title and Value directly.
 */
package com.brateno.unifiedplatform.http.bean.response.outmodule.invoice;

import java.io.Serializable;

/**
 * description:多语言的数据
 */
public class InvoiceMultiLangFiledResponseBean implements Serializable {


    public String Title;
    public String Value;

    public String getTitle() {
        return Title;
    }

    public String getValue() {
        return Value;
    }

    public void setTitle(String title) {
        Title = title;
    }

    public void setValue(String value) {
        Value = value;
    }
}
