/*
 * Carries one billing-info field as key, title and value strings. Through InvoiceBillingInfoFiled
 * it exposes Title as the field's display name and Value as its edit-box text. The public fields,
 * the plain getters and the interface getters all read the same state, so a setter call changes
 * every one of them.
 */
package com.brateno.unifiedplatform.http.bean.response.outmodule.invoice;

import com.brateno.unifiedplatform.model.invoice.InvoiceBillingInfoFiled;

/**
 * description:票据信息单条数据
 */
public class InvoiceBillingInfoItemResponseBean implements InvoiceBillingInfoFiled {
    /**
     * 单条的标识
     */
    public String FiledKey;
    /**
     * 标识的描述
     */
    public String Title;
    /**
     * 单条的值
     */
    public String Value;

    /**
     * 单条的标识
     */
    public String getFiledKey() {
        return FiledKey;
    }

    /**
     * 字段名字
     */
    @Override
    public String getFiledName() {
        // The interface name for the field maps to Title, so getFiledName and getTitle always
        // return the same string.
        return Title;
    }

    /**
     * 字段编辑框内容
     */
    @Override
    public String getFiledTextContent() {
        // The edit-box content is Value itself; setValue changes what this returns.
        return Value;
    }

    public String getTitle() {
        return Title;
    }

    public String getValue() {
        return Value;
    }

    public void setFiledKey(String filedKey) {
        FiledKey = filedKey;
    }

    public void setTitle(String title) {
        Title = title;
    }

    public void setValue(String value) {
        Value = value;
    }
}
