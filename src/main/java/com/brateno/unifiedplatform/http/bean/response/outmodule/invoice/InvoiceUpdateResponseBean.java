/*
 * Bundles the result of an invoice update: a digest bean, the full recognition result and an int
 * tax-invoice flag. getIsTaxInvoice compares that flag with IS_TAX_INVOICE, so 1 gives true, while
 * 0 or any other value gives false.
 */
package com.brateno.unifiedplatform.http.bean.response.outmodule.invoice;

import java.io.Serializable;

/**
 * 报销单中发票识别
 */
public class InvoiceUpdateResponseBean implements Serializable {

    public int isTaxInvoice;

    public InvoiceDigestResponseBean main;

    public InvoiceOcrResultResponseBean ocr;

    public static final int IS_TAX_INVOICE = 1;

    public boolean getIsTaxInvoice() {
        return isTaxInvoice == IS_TAX_INVOICE;
    }

    public InvoiceDigestResponseBean getMain() {
        return main;
    }

    public InvoiceOcrResultResponseBean getOcr() {
        return ocr;
    }

    public void setIsTaxInvoice(int isTaxInvoice) {
        this.isTaxInvoice = isTaxInvoice;
    }

    public void setMain(InvoiceDigestResponseBean main) {
        this.main = main;
    }

    public void setOcr(InvoiceOcrResultResponseBean ocr) {
        this.ocr = ocr;
    }
}
