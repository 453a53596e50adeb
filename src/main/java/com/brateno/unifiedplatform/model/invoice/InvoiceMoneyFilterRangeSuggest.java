/*
 * Suggested money range for a filter, with start and end amounts as strings and a display text.
 */
package com.brateno.unifiedplatform.model.invoice;

public interface InvoiceMoneyFilterRangeSuggest {
    String getStartMoney();

    String getEndMoney();

    String getShowText();
}
