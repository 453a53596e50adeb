/*
 * Invoice digest model that pairs a result type with the main digest read from the inherited
 * update bean.
 */
package app.invoice.model;

import com.brateno.unifiedplatform.http.bean.response.outmodule.invoice.InvoiceDigestResponseBean;

public class InvoiceDigest2 extends InvoiceBase {

    public int resultType;

    public InvoiceDigest2(int receiverType) {
        // a receiver type of 0 falls back to 1
        if (receiverType == 0) {
            this.resultType = 1;
        } else {
            this.resultType = receiverType;
        }
    }

    /**
     * Requires setUpdate first; with no bean set, getUpdate returns null and this call throws
     * NullPointerException.
     */
    public InvoiceDigestResponseBean getDigest() {
        return getUpdate().getMain();
    }

    public int getResultType() {
        return resultType;
    }
}
