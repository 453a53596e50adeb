/*
 * Describes one amount-range option for invoice search and acts as both the filter item and its
 * own range payload. getStartMoney and getEndMoney return MinAmount and MaxAmount exactly as
 * stored, and getShowText returns Remark. Nothing here parses or compares the bounds, and an unset
 * bound comes back as null.
 */
package com.brateno.unifiedplatform.http.bean.response.outmodule.invoice;

import com.brateno.unifiedplatform.model.invoice.InvoiceFilterItem;
import com.brateno.unifiedplatform.model.invoice.InvoiceMoneyFilterRangeSuggest;

/**
 * 获取发票检索条件
 * 发票条件 金额
 */
public class InvoiceSearchConditionAmountResponseBean implements InvoiceFilterItem<InvoiceMoneyFilterRangeSuggest>, InvoiceMoneyFilterRangeSuggest {
    public String MaxAmount;

    public String MinAmount;

    public String Remark;


    @Override
    public String getEndMoney() {
        return MaxAmount;
    }

    public String getMaxAmount() {
        return MaxAmount;
    }

    public String getMinAmount() {
        return MinAmount;
    }

    public String getRemark() {
        return Remark;
    }

    @Override
    public String getShowText() {
        return this.Remark;
    }

    @Override
    public String getStartMoney() {
        return MinAmount;
    }

    public void setMaxAmount(String maxAmount) {
        MaxAmount = maxAmount;
    }

    public void setMinAmount(String minAmount) {
        MinAmount = minAmount;
    }

    public void setRemark(String remark) {
        Remark = remark;
    }


    /**
     * Returns this object, so the payload and the item share state: a later setMinAmount changes
     * what an earlier getData result reports.
     */
    @Override
    public InvoiceMoneyFilterRangeSuggest getData() {
        return this;
    }
}
