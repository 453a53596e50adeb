/*
 * Wraps an invoice delete as an RxJava source. Each subscription sends the delete for invoiceId
 * through InvoiceService with a DeleteInvoiceCallback bound to this object, then emits the
 * succeeded flag that callback sets.
 */
package com.brateno.unifiedplatform.activity.invoice;

import com.brateno.unifiedplatform.http.service.InvoiceService;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

public class DeleteInvoiceSource implements ObservableOnSubscribe<Boolean> {
    public final String invoiceId;
    public boolean succeeded;

    public DeleteInvoiceSource(InvoiceOcrResultListActivity listActivity, String invoiceId) {
        this.invoiceId = invoiceId;
        succeeded = false;
    }

    // Emits whether the delete request reported success
    @Override
    public void subscribe(ObservableEmitter<Boolean> emitter) throws Exception {
        InvoiceService.deleteInvoice(
                invoiceId,
                false,
                new DeleteInvoiceCallback(this),
                null);
        // Emits the flag as it stands when deleteInvoice returns, with no onComplete after it, so
        // the subscriber disposes after this single value.
        emitter.onNext(succeeded);
    }
}
