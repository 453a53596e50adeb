/*
 * Holds the integer identifier returned for an invoice recognition request; it is 0 when never
 * set.
 */
package com.brateno.unifiedplatform.http.bean.response.outmodule.invoice;

/**
 * 发票识别的请求，返回的是发票序列号
 */
public class InvoiceUpLoadFileResponseBean {
    public int Id;

    public int getId() {
        return Id;
    }

    public void setId(int id) {
        Id = id;
    }
}
