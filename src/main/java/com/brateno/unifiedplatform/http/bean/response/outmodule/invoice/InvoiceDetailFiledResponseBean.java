/*
 * Holds one invoice-detail field as key, title, value and data type, plus nullable flags for
 * changed, error, block title and show, and a tag. Through InvoiceDetailFiled it presents Title as
 * the field name, Value as the text content and DataType as the field type. It always reports
 * itself as non-file content with an empty file part. Null flags read as defaults: changed, error
 * and block title become false, and show becomes true.
 */
package com.brateno.unifiedplatform.http.bean.response.outmodule.invoice;

import com.brateno.unifiedplatform.model.invoice.InvoiceDetailFiled;

import java.io.Serializable;

/**
 * description:字段数据的bean
 */
public class InvoiceDetailFiledResponseBean implements InvoiceDetailFiled, Serializable {

    public String FiledKey;
    public String Title;
    public String Value;
    public String DataType; // 字段的数据类型


    /**
     * Boxed Booleans allow a missing value; each interface getter maps null to a default instead
     * of unboxing it directly.
     */
    public Boolean IsChanged; // 该字段是否发生变化
    public Boolean IsError;
    public Boolean isBlockTitle; // 该字段是否显示为竖块，默认显示竖线
    public Boolean isShow; // 该字段是否显示
    public String Tag;

    public String getDataType() {
        return DataType;
    }

    public void setDataType(String dataType) {
        DataType = dataType;
    }

    @Override
    public String getFiledKey() {
        return FiledKey;
    }

    @Override
    public String getFiledName() {
        return Title;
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

    /**
     * 字段的数据类型
     */
    @Override
    public String getFiledType() {
        return DataType;
    }

    /**
     * 是否是附件内容
     */
    @Override
    public boolean getIsFileContent() {
        // Fixed at false, which separates these fields from InvoiceDetailFileResponseBean entries,
        // which return true.
        return false;
    }

    /**
     * 附件内容，普通字段为空
     */
    @Override
    public String getFiledFileContent() {
        // Ordinary fields give an empty string here, not null.
        return "";
    }

    /**
     * 该字段是否具有改变
     */
    @Override
    public boolean getIsChanged() {
        // A null IsChanged reads as false. setIsChanged takes a primitive, so the field is never
        // null after it is called.
        return IsChanged == null ? false : IsChanged;
    }

    public void setIsChanged(boolean changed) {
        IsChanged = changed;
    }

    @Override
    public boolean getContentIsError() {
        // A null IsError reads as false; setIsError accepts null and so can restore that default.
        return IsError == null ? false : IsError;
    }

    public void setIsError(Boolean error) {
        IsError = error;
    }

    /**
     * 该字段前面是否显示为竖块
     */
    @Override
    public boolean getIsBlockTitle() {
        return isBlockTitle == null ? false : isBlockTitle;
    }

    @Override
    public boolean getIsShow() {
        // A null isShow reads as true, so a field shows unless the flag is explicitly false.
        return isShow == null ? true : isShow;
    }

    @Override
    public String getFiledTextContent() {
        return Value;
    }

    public void setBlockTitle(Boolean blockTitle) {
        isBlockTitle = blockTitle;
    }

    public void setIsShow(Boolean isShow) {
        this.isShow = isShow;
    }

    @Override
    public String getTag() {
        return Tag;
    }

    public void setTag(String tag) {
        Tag = tag;
    }
}
