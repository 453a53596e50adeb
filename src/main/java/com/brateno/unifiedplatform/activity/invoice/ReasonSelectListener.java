/*
 * Resends verification with the callback's stored change strings plus the selected reason id,
 * after isRealNameRequired matched the verify error.
 */
package com.brateno.unifiedplatform.activity.invoice;

import app.invoice.filter.popup.InvoiceReasonDialog;

class ReasonSelectListener implements InvoiceReasonDialog.ReasonSelectListener {

    private final RealNameReasonCallBack callBack;

    public ReasonSelectListener(RealNameReasonCallBack callBack) {
        this.callBack = callBack;
    }

    @Override
    public void onSelect(String id) {
        callBack.activity.verifyInvoice(callBack.code, callBack.number, id);
    }
}
