package com.brateno.unifiedplatform.model.invoice;

/**
 * 描述:发票抬头或者其他可被自定义的信息的字段
 */

public interface InvoiceBillingInfoFiled {
    /**
     * @return 字段名称
     */
    String getFiledName();

    /**
     * @return 字段值
     */
    String getFiledTextContent();
}
