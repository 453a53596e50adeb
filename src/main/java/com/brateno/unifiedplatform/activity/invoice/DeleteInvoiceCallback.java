/*
 * Marks a delete request as successful by setting the succeeded flag on the DeleteInvoiceSource
 * passed in; the response body itself is ignored.
 */
package com.brateno.unifiedplatform.activity.invoice;

import app.network.BaseRequest;

public class DeleteInvoiceCallback implements BaseRequest.SuccessCallback<Object> {
    public final DeleteInvoiceSource source;

    public DeleteInvoiceCallback(DeleteInvoiceSource source) {
        this.source = source;
    }

    @Override
    public void onSuccess(Object response) {
        source.succeeded = true;
    }
}
