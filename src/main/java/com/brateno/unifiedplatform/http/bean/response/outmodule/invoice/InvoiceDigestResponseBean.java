/*
 * Holds one invoice summary row for the list and maps it onto the InvoiceDigest interface. The
 * integer flags CanDelete, CanEdit and IsChanged become booleans that are true only for 1;
 * IsChanged also keeps a raw-int getter. The interface getters rename fields: Content is the
 * description, InvoiceStatus and InvoiceStatusDesc are the auth state and its text, TypeDesc is
 * the sub class, ConsumptionKind is the primary class, TotalAmount is the money and InvoiceRemarks
 * is the remark. Setters write the same fields that both kinds of getter read.
 */
package com.brateno.unifiedplatform.http.bean.response.outmodule.invoice;

import com.brateno.unifiedplatform.model.invoice.InvoiceDigest;

import java.io.Serializable;

/**
 * description:总的列表
 */
public class InvoiceDigestResponseBean implements InvoiceDigest, Serializable {

    public String Id;// 发票的id
    public String Content; // 发票内容
    /**
     * Primitive ints default to 0, so an unset flag reads as false in its boolean getter.
     */
    public int CanDelete;  // 是否可以删除：0不可以；1可以
    public int CanEdit;    // 是否可以编辑：0不可以；1可以
    public String ConsumptionKind; // 消费种类
    public String InvoiceRemarks;  // 发票备注
    public int InvoiceStatus;      // 发票状态码
    public String InvoiceStatusDesc;// 发票状态码描述
    public int IsChanged;  // 是否更新：0否1是
    /**
     * The amount is kept as text, so getMoney returns it without parsing.
     */
    public String TotalAmount; // 发票金额
    public String TypeDesc;    // 发票种类


    @Override
    public String getId() {
        return Id;
    }

    public String getContent() {
        return Content;
    }

    @Override
    public boolean getCanDelete() {
        // Only 1 allows deletion; any other value, including an unset 0, gives false.
        return CanDelete == 1;
    }

    @Override
    public boolean getCanEdit() {
        // Same rule as deletion: only CanEdit equal to 1 gives true.
        return CanEdit == 1;
    }

    public String getConsumptionKind() {
        return ConsumptionKind;
    }

    public String getInvoiceRemarks() {
        return InvoiceRemarks;
    }

    public int getInvoiceStatus() {
        return InvoiceStatus;
    }

    public String getInvoiceStatusDesc() {
        return InvoiceStatusDesc;
    }

    @Override
    public boolean getIsChange() {
        // getIsChange (boolean) and getIsChanged (raw int) read the same field: IsChanged 1 gives
        // true and 1, and 0 gives false and 0.
        return IsChanged == 1;
    }

    public int getIsChanged() {
        return IsChanged;
    }

    public String getTotalAmount() {
        return TotalAmount;
    }

    public String getTypeDesc() {
        return TypeDesc;
    }

    public void setId(String id) {
        Id = id;
    }

    public void setContent(String content) {
        Content = content;
    }

    public void setCanDelete(int canDelete) {
        CanDelete = canDelete;
    }

    public void setCanEdit(int canEdit) {
        CanEdit = canEdit;
    }

    public void setConsumptionKind(String consumptionKind) {
        ConsumptionKind = consumptionKind;
    }

    public void setInvoiceRemarks(String invoiceRemarks) {
        InvoiceRemarks = invoiceRemarks;
    }

    public void setInvoiceStatus(int invoiceStatus) {
        InvoiceStatus = invoiceStatus;
    }

    public void setInvoiceStatusDesc(String invoiceStatusDesc) {
        InvoiceStatusDesc = invoiceStatusDesc;
    }

    public void setIsChanged(int isChanged) {
        IsChanged = isChanged;
    }

    public void setTotalAmount(String totalAmount) {
        TotalAmount = totalAmount;
    }

    public void setTypeDesc(String typeDesc) {
        TypeDesc = typeDesc;
    }

    /**
     * 获取票据的描述
     */
    @Override
    public String getDescribes() {
        // Content serves as the description shown through the interface.
        return Content;
    }

    /**
     * 获取票据的状态
     */
    @Override
    public int getAuthState() {
        // Returns the raw status code; its text form comes from getAuthStateDescribe.
        return InvoiceStatus;
    }

    /**
     * 获取票据的状态的解释
     */
    @Override
    public String getAuthStateDescribe() {
        return InvoiceStatusDesc;
    }

    /**
     * 票据的种类
     */
    @Override
    public String getSubClassify() {
        return TypeDesc;
    }

    /**
     * 票据的消费的种类
     */
    @Override
    public String getPrimaryClassify() {
        return ConsumptionKind;
    }

    /**
     * 票据的金额
     */
    @Override
    public String getMoney() {
        // Returns the TotalAmount text unchanged, with no formatting.
        return TotalAmount;
    }

    /**
     * 获取备注说明
     */
    @Override
    public String getRemark() {
        return InvoiceRemarks;
    }
}
