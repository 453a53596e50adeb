/*
 * Represents one invoice type for a drop-down list. getShowText returns TypeDesc for display, and
 * getValue returns TypeCode as the selected value, so the text shown and the code passed on can
 * differ.
 */
package com.brateno.unifiedplatform.http.bean.response.outmodule.invoice;

import com.brateno.unifiedplatform.model.DropDownPopWindowItem;

/**
 * 获取发票类型的item
 */
public class InvoiceTypeResponse implements DropDownPopWindowItem<String> {

    public String TypeCode;

    public String TypeDesc;


    @Override
    public String getShowText() {
        return TypeDesc;
    }

    public String getTypeCode() {
        return TypeCode;
    }

    public String getTypeDesc() {
        return TypeDesc;
    }

    public void setTypeCode(String typeCode) {
        TypeCode = typeCode;
    }

    public void setTypeDesc(String typeDesc) {
        TypeDesc = typeDesc;
    }


    @Override
    public String getValue() {
        return TypeCode;
    }

}
