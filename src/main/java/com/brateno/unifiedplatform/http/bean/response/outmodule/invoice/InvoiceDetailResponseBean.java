/*
 * Holds the main invoice-detail response: names of error and changed fields, a map of changed
 * line-item columns, the verification result, the status color, remark and return-reason flags,
 * and the detail content as field beans. Ordinary fields sit in main, the attachment part in
 * fileInfo and line items in invoiceItem. Status, remarks, id and type description are separate
 * field beans. The integer flags invoiceRemarksCanEdit and IsDisplayReason are exposed as booleans
 * that are true only for 1.
 */
package com.brateno.unifiedplatform.http.bean.response.outmodule.invoice;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * description:票据详情的主页
 */
public class InvoiceDetailResponseBean implements Serializable {

    // 错误
    public List<String> errorFields;    // 报错的字段名
    public String verifiedResult;  // 审核结果
    /**
     * changeFields lists changed top-level field names, while changeItems maps a string key to a
     * list of changed column names for line items. Both stay null until set.
     */
    public List<String> changeFields;    // 发生变化的字段名
    public Map<String, List<String>> changeItems;    // 发生变化的列（明细项）
    public String invoiceStatusColor; // 发票备注以及状态颜色

    /**
     * A primitive int, so an absent value is 0, which getIsCanEditInvoiceRemark reads as not
     * editable.
     */
    public int invoiceRemarksCanEdit;    // 是否允许编辑备注：0不能；1可以

    /**
     * Defaults to 0, so the return reason stays hidden unless the value is exactly 1.
     */
    public int IsDisplayReason; // 是否显示退回原因：0不显示；1：显示;
    public String ReasonContent; // 退回原因

    public InvoiceDetailFiledResponseBean invoiceStatus; // 审核状态
    public InvoiceDetailFiledResponseBean invoiceRemarks; // 发票备注
    public InvoiceDetailFiledResponseBean Id; // 发票id
    /**
     * Holds the ordinary detail fields in list order. Each entry's own IsChanged and IsError flags
     * are stored apart from the name lists in changeFields and errorFields.
     */
    public List<InvoiceDetailFiledResponseBean> main;

    public InvoiceDetailFiledResponseBean typeDesc;
    public InvoiceDetailFileResponseBean fileInfo;    // 附件和照片部分
    public List<InvoiceDetailItemResponseBean> invoiceItem; // 明细

    public List<String> getErrorFields() {
        return errorFields;
    }

    public String getVerifiedResult() {
        return verifiedResult;
    }

    public List<String> getChangeFields() {
        return changeFields;
    }

    public Map<String, List<String>> getChangeItems() {
        return changeItems;
    }

    public String getInvoiceStatusColor() {
        return invoiceStatusColor;
    }

    public int getInvoiceRemarksCanEdit() {
        // Returns the raw code; getIsCanEditInvoiceRemark gives the boolean view of the same
        // field.
        return invoiceRemarksCanEdit;
    }

    public boolean getIsCanEditInvoiceRemark() {
        // Only 1 enables editing; 0, 2 or any other value gives false.
        return invoiceRemarksCanEdit == 1;
    }

    public boolean getIsDisplayReason() {
        // Follows the same rule as remark editing: true only for 1, so 2 gives false. This flag
        // has no raw-int getter; setIsDisplayReason takes the int.
        return IsDisplayReason == 1;
    }

    public String getReasonContent() {
        return ReasonContent;
    }

    public InvoiceDetailFiledResponseBean getInvoiceStatus() {
        return invoiceStatus;
    }

    public InvoiceDetailFiledResponseBean getInvoiceRemarks() {
        return invoiceRemarks;
    }

    public InvoiceDetailFiledResponseBean getId() {
        return Id;
    }

    public List<InvoiceDetailFiledResponseBean> getMain() {
        return main;
    }

    public void setErrorFields(List<String> errorFields) {
        this.errorFields = errorFields;
    }

    public void setVerifiedResult(String verifiedResult) {
        this.verifiedResult = verifiedResult;
    }

    public void setChangeFields(List<String> changeFields) {
        this.changeFields = changeFields;
    }

    public void setChangeItems(Map<String, List<String>> changeItems) {
        this.changeItems = changeItems;
    }

    public void setInvoiceStatusColor(String invoiceStatusColor) {
        this.invoiceStatusColor = invoiceStatusColor;
    }

    public void setInvoiceRemarksCanEdit(int invoiceRemarksCanEdit) {
        this.invoiceRemarksCanEdit = invoiceRemarksCanEdit;
    }

    public void setIsDisplayReason(int isDisplayReason) {
        IsDisplayReason = isDisplayReason;
    }

    public void setReasonContent(String reasonContent) {
        ReasonContent = reasonContent;
    }

    public void setInvoiceStatus(InvoiceDetailFiledResponseBean invoiceStatus) {
        this.invoiceStatus = invoiceStatus;
    }

    public void setInvoiceRemarks(InvoiceDetailFiledResponseBean invoiceRemarks) {
        this.invoiceRemarks = invoiceRemarks;
    }

    public void setId(InvoiceDetailFiledResponseBean id) {
        Id = id;
    }

    public void setMain(List<InvoiceDetailFiledResponseBean> main) {
        this.main = main;
    }

    public InvoiceDetailFileResponseBean getFileInfo() {
        return fileInfo;
    }

    public void setFileInfo(InvoiceDetailFileResponseBean fileInfo) {
        this.fileInfo = fileInfo;
    }

    public InvoiceDetailFiledResponseBean getTypeDesc() {
        return typeDesc;
    }

    public void setTypeDesc(InvoiceDetailFiledResponseBean typeDesc) {
        this.typeDesc = typeDesc;
    }

    public List<InvoiceDetailItemResponseBean> getInvoiceItem() {
        // Returns the list reference itself, which is null when no items were set.
        return invoiceItem;
    }

    public void setInvoiceItem(List<InvoiceDetailItemResponseBean> invoiceItem) {
        this.invoiceItem = invoiceItem;
    }

}
