/*
 * String codes "1" to "7" that name the kind of value an invoice field takes: text, whole number,
 * 2- or 8-place decimal, date, time, or date and time.
 */
package com.brateno.unifiedplatform.constant.invoice;

public class InvoiceFiledInputType {
    public static final String INPUT_TYPE_STRING = "1";
    public static final String INPUT_TYPE_NUMBER = "2";
    public static final String INPUT_TYPE_DECIMAL_2_DIGITS = "3";
    public static final String INPUT_TYPE_DECIMAL_8_DIGITS = "4";
    public static final String INPUT_TYPE_DATE = "5";
    public static final String INPUT_TYPE_TIME = "6";
    public static final String INPUT_TYPE_DATE_AND_TIME = "7";
}
