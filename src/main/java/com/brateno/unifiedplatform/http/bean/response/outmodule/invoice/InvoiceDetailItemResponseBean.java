/*
 * Groups one invoice line item: pre-tax amount, tax amount, tax rate, item name and id. Each part
 * is a full InvoiceDetailFiledResponseBean, so every cell carries its own title, value and
 * changed/error flags. Every field type is Serializable, so the item can be serialized inside
 * InvoiceDetailResponseBean.invoiceItem.
 */
package com.brateno.unifiedplatform.http.bean.response.outmodule.invoice;

import java.io.Serializable;

/**
 * description:明细的bean
 */
public class InvoiceDetailItemResponseBean implements Serializable {

    public InvoiceDetailFiledResponseBean PreTaxAmount; // 不含税金额
    public InvoiceDetailFiledResponseBean TaxAmount; // 税额
    public InvoiceDetailFiledResponseBean TaxRate; // 税率
    public InvoiceDetailFiledResponseBean ItemName; // 明细名字
    /**
     * The id is a field bean, not a raw value; the identifier text sits in its Value.
     */
    public InvoiceDetailFiledResponseBean Id; // 明细id

    public InvoiceDetailFiledResponseBean getId() {
        return Id;
    }

    public InvoiceDetailFiledResponseBean getItemName() {
        return ItemName;
    }

    public InvoiceDetailFiledResponseBean getPreTaxAmount() {
        return PreTaxAmount;
    }

    public InvoiceDetailFiledResponseBean getTaxAmount() {
        return TaxAmount;
    }

    public InvoiceDetailFiledResponseBean getTaxRate() {
        return TaxRate;
    }

    public void setId(InvoiceDetailFiledResponseBean id) {
        Id = id;
    }

    public void setItemName(InvoiceDetailFiledResponseBean itemName) {
        ItemName = itemName;
    }

    public void setPreTaxAmount(InvoiceDetailFiledResponseBean preTaxAmount) {
        PreTaxAmount = preTaxAmount;
    }

    public void setTaxAmount(InvoiceDetailFiledResponseBean taxAmount) {
        TaxAmount = taxAmount;
    }

    public void setTaxRate(InvoiceDetailFiledResponseBean taxRate) {
        TaxRate = taxRate;
    }
}
