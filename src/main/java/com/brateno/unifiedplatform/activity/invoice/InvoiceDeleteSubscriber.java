/*
 * Deletes one invoice as an RxJava source: on subscribe it calls InvoiceService.deleteInvoice with
 * a DeleteResultCallback bound to this object, then emits isDeleted once.
 */
package com.brateno.unifiedplatform.activity.invoice;

import com.brateno.unifiedplatform.http.service.InvoiceService;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

public class InvoiceDeleteSubscriber implements ObservableOnSubscribe<Boolean> {

    public final String invoiceId;
    public boolean isDeleted;

    public InvoiceDeleteSubscriber(InvoiceMainActivity activity, String invoiceId) {
        this.invoiceId = invoiceId;
        isDeleted = false;
    }

    @Override
    public void subscribe(ObservableEmitter<Boolean> emitter) {

        InvoiceService.deleteInvoice(invoiceId, false,
                new DeleteResultCallback(this),
                null);

        // Emits the flag as it stands when deleteInvoice returns; it is true only if the callback
        // ran before that.
        emitter.onNext(isDeleted);
    }
}
