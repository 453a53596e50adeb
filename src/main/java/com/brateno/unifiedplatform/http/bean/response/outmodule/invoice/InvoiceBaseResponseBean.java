package com.brateno.unifiedplatform.http.bean.response.outmodule.invoice;

import com.brateno.unifiedplatform.http.bean.BaseResponseBean;

/**
 * The invoice service replies with the same envelope as every other API; this type exists so
 * InvoiceGsonResponseConverter can build its adapter for InvoiceBaseResponseBean&lt;T&gt;. Gson
 * resolves T through the superclass.
 */
public class InvoiceBaseResponseBean<T> extends BaseResponseBean<T> {
}
