/*
 * Describes one status option for invoice search. getShowText returns Description, and getData
 * boxes Status into an Integer, so a status of 3 yields Integer 3. Because Status is a primitive,
 * it is 0 when never set.
 */
package com.brateno.unifiedplatform.http.bean.response.outmodule.invoice;

import com.brateno.unifiedplatform.model.invoice.InvoiceFilterItem;

/**
 * 获取发票检索条件
 * 发票条件 状态
 */
public class InvoiceSearchConditionStatusResponseBean implements InvoiceFilterItem<Integer> {
    public String Description;

    public int Status;

    public String getDescription() {
        return Description;
    }

    @Override
    public String getShowText() {
        return this.Description;
    }

    public int getStatus() {
        return Status;
    }

    public void setDescription(String description) {
        Description = description;
    }

    public void setStatus(int status) {
        Status = status;
    }

    @Override
    public Integer getData() {
        return Status;
    }
}
