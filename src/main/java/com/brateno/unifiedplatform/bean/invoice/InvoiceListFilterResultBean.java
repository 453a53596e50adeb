/*
 * Holds the paging, sorting, search and filter settings for an invoice list query as public fields
 * with plain getters and setters. Unset int fields read as 0 and unset strings as null. No setter
 * validates, so ranges, page numbers and the meaning of each code are left to the code that builds
 * or reads the object.
 */
package com.brateno.unifiedplatform.bean.invoice;

public class InvoiceListFilterResultBean {

    /**
     * Nothing here fixes whether PageIndex counts from 0 or 1, or puts limits on PageSize. A
     * freshly built object has both at 0.
     */
    public int PageIndex;
    public int PageSize;
    public int SortFlag;
    public String SearchKey;
    public String ConsumptionKind;
    public String InvoiceDateStart;
    public String InvoiceDateEnd;
    /**
     * Amount bounds are ints here, whereas InvoiceDetailFilterResultBean keeps its money bounds as
     * strings, so values moved between the two need converting. Nothing checks that AmountStart
     * does not exceed AmountEnd.
     */
    public int AmountStart;
    public int AmountEnd;
    public String InvoiceTypeCode;
    public String InvoiceStatus;
    public int IsEdit;

    public int getPageIndex() {
        return PageIndex;
    }

    public void setPageIndex(int pageIndex) {
        PageIndex = pageIndex;
    }

    public int getPageSize() {
        return PageSize;
    }

    public void setPageSize(int pageSize) {
        PageSize = pageSize;
    }

    public int getSortFlag() {
        return SortFlag;
    }

    public void setSortFlag(int sortFlag) {
        SortFlag = sortFlag;
    }

    public String getSearchKey() {
        return SearchKey;
    }

    public void setSearchKey(String searchKey) {
        SearchKey = searchKey;
    }

    public String getConsumptionKind() {
        return ConsumptionKind;
    }

    public void setConsumptionKind(String consumptionKind) {
        ConsumptionKind = consumptionKind;
    }

    public String getInvoiceDateStart() {
        return InvoiceDateStart;
    }

    public void setInvoiceDateStart(String invoiceDateStart) {
        InvoiceDateStart = invoiceDateStart;
    }

    public String getInvoiceDateEnd() {
        return InvoiceDateEnd;
    }

    public void setInvoiceDateEnd(String invoiceDateEnd) {
        InvoiceDateEnd = invoiceDateEnd;
    }

    public int getAmountStart() {
        return AmountStart;
    }

    public void setAmountStart(int amountStart) {
        AmountStart = amountStart;
    }

    public int getAmountEnd() {
        return AmountEnd;
    }

    public void setAmountEnd(int amountEnd) {
        AmountEnd = amountEnd;
    }

    public String getInvoiceTypeCode() {
        return InvoiceTypeCode;
    }

    public void setInvoiceTypeCode(String invoiceTypeCode) {
        InvoiceTypeCode = invoiceTypeCode;
    }

    public String getInvoiceStatus() {
        return InvoiceStatus;
    }

    public void setInvoiceStatus(String invoiceStatus) {
        InvoiceStatus = invoiceStatus;
    }

    public int getIsEdit() {
        return IsEdit;
    }

    public void setIsEdit(int isEdit) {
        IsEdit = isEdit;
    }
}
