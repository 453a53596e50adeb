/*
 * Bundles three lists of InvoiceFilterItem entries, two typed with Integer and one with
 * InvoiceMoneyFilterRangeSuggest, each exposed as a public field and through a getter/setter pair.
 */
package com.brateno.unifiedplatform.bean.invoice;

import com.brateno.unifiedplatform.model.invoice.InvoiceFilterItem;
import com.brateno.unifiedplatform.model.invoice.InvoiceMoneyFilterRangeSuggest;

import java.util.List;

public class InvoiceDynamicFilterDataBean {

    public List<InvoiceFilterItem<Integer>> consumptionKindList;
    /**
     * Only this list uses a different type argument. Setters keep the caller's list by reference
     * and no list is created by default, so each list reads as null until set.
     */
    public List<InvoiceFilterItem<InvoiceMoneyFilterRangeSuggest>> moneyFilterList;
    public List<InvoiceFilterItem<Integer>> stateFilterList;

    public List<InvoiceFilterItem<Integer>> getConsumptionKindList() {
        return consumptionKindList;
    }

    public void setConsumptionKindList(List<InvoiceFilterItem<Integer>> consumptionKindList) {
        this.consumptionKindList = consumptionKindList;
    }

    public List<InvoiceFilterItem<InvoiceMoneyFilterRangeSuggest>> getMoneyFilterList() {
        return moneyFilterList;
    }

    public void setMoneyFilterList(List<InvoiceFilterItem<InvoiceMoneyFilterRangeSuggest>> moneyFilterList) {
        this.moneyFilterList = moneyFilterList;
    }

    public List<InvoiceFilterItem<Integer>> getStateFilterList() {
        return stateFilterList;
    }

    public void setStateFilterList(List<InvoiceFilterItem<Integer>> stateFilterList) {
        this.stateFilterList = stateFilterList;
    }

}
