/*
 * Carries a single reason string, exposed through a matching getter and setter.
 */
package com.brateno.unifiedplatform.http.bean.response.outmodule.invoice;

public class InvoiceRealNameReasonItemBean {

    public String Reason;


    public String getReason() {
        return Reason;
    }

    public void setReason(String reason) {
        Reason = reason;
    }
}
