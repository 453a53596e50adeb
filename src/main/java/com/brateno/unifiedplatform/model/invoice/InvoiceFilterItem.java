/*
 * Generic filter option that pairs display text with a data value of type T.
 */
package com.brateno.unifiedplatform.model.invoice;

public interface InvoiceFilterItem<T> {
    String getShowText();

    T getData();
}
