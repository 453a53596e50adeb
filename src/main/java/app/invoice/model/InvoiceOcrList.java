/*
 * Invoice OCR list model that pairs a result type with the OCR digest read from the inherited
 * update bean.
 */
package app.invoice.model;

import com.brateno.unifiedplatform.model.invoice.InvoiceOcrListDigest;

public class InvoiceOcrList extends InvoiceBase{
    public int resultType;

    public InvoiceOcrList(int receiverType) {
        // a receiver type of 0 falls back to 1
        if (receiverType == 0) {
            this.resultType = 1;
        } else {
            this.resultType = receiverType;
        }
    }

    /**
     * Throws NullPointerException unless setUpdate has supplied a bean first.
     */
    public InvoiceOcrListDigest getOcrDigest() {
        return getUpdate().getOcr();
    }

    public int getResultType() {
        return resultType;
    }
}
