/*
 * Read-only contract giving a company's full name, its short name and the code returned by
 * getCompanySAPCode.
 */
package com.brateno.unifiedplatform.model.invoice;

public interface InvoiceCompany {
    String getCompanyName();

    String getCompanyShortName();

    String getCompanySAPCode();
}
