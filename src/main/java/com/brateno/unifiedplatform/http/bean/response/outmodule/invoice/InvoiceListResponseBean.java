/*
 * Holds one page of the invoice list. Count and TotalCount are ints stored beside returnList,
 * whose entries are InvoiceDigestResponseBean summaries. The counts and the list are set
 * independently of each other.
 */
package com.brateno.unifiedplatform.http.bean.response.outmodule.invoice;

import java.util.List;

/**
 * description:列表数据
 */
public class InvoiceListResponseBean {

    public int Count;           // 列表数目
    public int TotalCount;      // 总数目
    /**
     * Stays null until set; getReturnList hands back this same list.
     */
    public List<InvoiceDigestResponseBean> returnList;  // 列表数据

    public int getCount() {
        return Count;
    }

    public List<InvoiceDigestResponseBean> getReturnList() {
        return returnList;
    }

    public int getTotalCount() {
        return TotalCount;
    }

    public void setCount(int count) {
        Count = count;
    }

    public void setReturnList(List<InvoiceDigestResponseBean> returnList) {
        this.returnList = returnList;
    }

    public void setTotalCount(int totalCount) {
        TotalCount = totalCount;
    }
}
