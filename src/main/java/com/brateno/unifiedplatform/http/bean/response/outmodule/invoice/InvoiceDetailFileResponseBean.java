/*
 * Adapts the attachment and picture part of an invoice detail to InvoiceDetailFiled, so it can be
 * listed beside ordinary fields. It reports itself as file content that is never changed or in
 * error, with no key and no text. Its content is the URL and file type joined by "&", and its name
 * comes from a string resource. Nullable Boolean flags isBlockTitle and isShow fall back to false
 * and true when unset. It is Serializable, like the detail bean that holds it in fileInfo.
 */
package com.brateno.unifiedplatform.http.bean.response.outmodule.invoice;

import com.brateno.unifiedplatform.R;
import com.brateno.unifiedplatform.model.invoice.InvoiceDetailFiled;

import app.util.ResourceUtils;

import java.io.Serializable;

/**
 * description:票据详情中附件和图片部分的bean
 */
public class InvoiceDetailFileResponseBean implements InvoiceDetailFiled, Serializable {

    public String FileType;
    public String FileUrl;
    public String Tag;
    public Boolean isBlockTitle;
    public Boolean isShow;

    public String getFileType() {
        return FileType;
    }

    public String getFileUrl() {
        return FileUrl;
    }

    @Override
    public String getTag() {
        return Tag;
    }

    public void setFileType(String fileType) {
        FileType = fileType;
    }

    public void setFileUrl(String fileUrl) {
        FileUrl = fileUrl;
    }

    public void setTag(String tag) {
        Tag = tag;
    }

    /**
     * 字段的数据类型
     */
    @Override
    public String getFiledType() {
        // Attachments have no data type; an empty string is returned rather than null.
        return "";
    }

    /**
     * 是否是附件内容
     */
    @Override
    public boolean getIsFileContent() {
        return true;
    }

    /**
     * 附件的地址和类型，用&拼接
     */
    @Override
    public String getFiledFileContent() {
        // Joins URL first and type second; for FileUrl "a.jpg" and FileType "jpg" the result is
        // "a.jpg&jpg". A null part appears as the text "null", because string concatenation turns
        // null into "null".
        return FileUrl + "&" + FileType;
    }

    /**
     * 该附件是否具有改变
     */
    @Override
    public boolean getIsChanged() {
        return false;
    }

    @Override
    public boolean getContentIsError() {
        return false;
    }

    /**
     * 字段的标识，附件没有
     */
    @Override
    public String getFiledKey() {
        // Returns null here, while getFiledType returns an empty string, so callers must handle
        // both forms of "none".
        return null;
    }

    /**
     * 附件显示的名字
     */
    @Override
    public String getFiledName() {
        // The name is looked up from the app's string resources on every call and is not stored in
        // a field.
        return ResourceUtils.getStringById(R.string.invoice_center_detail_attachment);
    }

    /**
     * 该单条字段前面的竖线变成竖块
     */
    @Override
    public boolean getIsBlockTitle() {
        // An unset (null) isBlockTitle counts as false, so a vertical line shows by default.
        return isBlockTitle == null ? false : isBlockTitle;
    }

    /**
     * 该参数是否显示
     */
    @Override
    public boolean getIsShow() {
        // An unset isShow counts as true, so the attachment shows unless the flag is explicitly
        // false.
        return isShow == null ? true : isShow;
    }

    /**
     * 获取详情中的值
     */
    @Override
    public String getFiledTextContent() {
        return null;
    }

    public void setBlockTitle(Boolean blockTitle) {
        isBlockTitle = blockTitle;
    }

    public void setIsShow(Boolean isShow) {
        this.isShow = isShow;
    }
}
