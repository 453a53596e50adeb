/*
 * Groups the three kinds of invoice search conditions that arrive together: consumption kinds,
 * amount ranges and statuses. Each setter stores the given list reference and each getter returns
 * it without copying, so callers share one list instance. A list that was never set is returned as
 * null, so callers should check it before iterating.
 */
package com.brateno.unifiedplatform.http.bean.response.outmodule.invoice;

import java.util.List;

/**
 * 获取发票检索条件
 */
public class InvoiceSearchConditionResponseBean {
    public List<InvoiceConsumptionKindResponseBean> consumptionKindList;

    public List<InvoiceSearchConditionAmountResponseBean> searchConditionAmount;

    public List<InvoiceSearchConditionStatusResponseBean> searchConditionStatus;

    public List<InvoiceConsumptionKindResponseBean> getConsumptionKindList() {
        return consumptionKindList;
    }

    public List<InvoiceSearchConditionAmountResponseBean> getSearchConditionAmount() {
        return searchConditionAmount;
    }

    public List<InvoiceSearchConditionStatusResponseBean> getSearchConditionStatus() {
        return searchConditionStatus;
    }

    public void setConsumptionKindList(List<InvoiceConsumptionKindResponseBean> consumptionKindList) {
        this.consumptionKindList = consumptionKindList;
    }

    public void setSearchConditionAmount(List<InvoiceSearchConditionAmountResponseBean> searchConditionAmount) {
        this.searchConditionAmount = searchConditionAmount;
    }

    public void setSearchConditionStatus(List<InvoiceSearchConditionStatusResponseBean> searchConditionStatus) {
        this.searchConditionStatus = searchConditionStatus;
    }
}
