/*
 * Marks the owning InvoiceDeleteSubscriber's isDeleted flag true when the delete request succeeds;
 * the response body is ignored.
 */
package com.brateno.unifiedplatform.activity.invoice;

import app.network.BaseRequest;

public class DeleteResultCallback implements BaseRequest.SuccessCallback<Object> {

    public final InvoiceDeleteSubscriber subscriber;

    public DeleteResultCallback(InvoiceDeleteSubscriber subscriber) {
        this.subscriber = subscriber;
    }

    @Override
    public void onSuccess(Object invoiceDetail) {

        subscriber.isDeleted = true;
    }
}
