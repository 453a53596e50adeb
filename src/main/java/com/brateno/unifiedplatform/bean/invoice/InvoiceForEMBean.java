/*
 * Converts invoice OCR response beans into flat records of plain strings and ints. getList walks a
 * list of InvoiceOcrResultResponseBean and hands each element to the converting constructor. That
 * constructor unwraps values with getValue(), parses four of them to int, and passes everything to
 * the all-field constructor, which only assigns. All parsing and failure on bad input therefore
 * happens in the converting constructor; the rest are plain getters and setters over the public
 * fields.
 */
package com.brateno.unifiedplatform.bean.invoice;

import com.brateno.unifiedplatform.http.bean.response.outmodule.invoice.InvoiceOcrResultResponseBean;

import java.util.ArrayList;
import java.util.List;

/**
 * There is no no-argument constructor, because declaring constructors removes Java's implicit one.
 * Instances come only from the two constructors below.
 */
public class InvoiceForEMBean {

    /**
     * Fields keep capitalised names while accessors use the getX form, so tools that read fields
     * see Id and tools that read accessors see id.
     */
    public String Id;
    public String InvoiceNumber;
    public String InvoiceCode;
    public String InvoiceDateStr;
    public String InvoiceDate;
    public String PreTaxAmount;
    public String TaxAmount;
    public String TotalAmount;
    public String SellerTaxNo;
    public String CreateTime;
    /**
     * TaxRateStr copies the source's text field as is, while TaxRate comes from a separate source
     * field parsed to int. The two are never compared here.
     */
    public String TaxRateStr;
    public int TaxRate;
    public int InvoiceStatus;
    public int IsConsecutive;
    public String NotPersonalRemarks;
    public int IsSpecialInvoice;
    public int IsChanged;
    public String TypeDesc;
    public String ConsumptionKind;
    public String SellerName;
    public String SellerAccount;
    public String SellerAddressPhone;
    public String InvoiceRemarks;
    /**
     * This field is filled from getCanEditResponseValue() rather than through getValue(), and is
     * read and written only through the public field.
     */
    public int CanEdit;

    /**
     * Never returns null: a null or empty input yields a new empty ArrayList. Otherwise each input
     * maps in order to one output, so three inputs give three outputs at the same indexes. An
     * exception from any element's conversion ends the call, and no partial list is returned.
     */
    public static List<InvoiceForEMBean> getList(List<InvoiceOcrResultResponseBean> list) {
        List<InvoiceForEMBean> result = new ArrayList<>();
        if (list != null && list.size() > 0) {
            // A null element reaches the converting constructor and fails at its first call on the
            // bean.
            for (InvoiceOcrResultResponseBean temp : list) {
                result.add(new InvoiceForEMBean(temp));
            }
        }

        return result;
    }

    /**
     * Assigns each argument to the field of the matching name with no checks or copies, so nulls
     * and any int values pass straight through.
     */
    public InvoiceForEMBean(String id, String invoiceNumber, String invoiceCode,
                            String invoiceDateStr, String invoiceDate, String preTaxAmount,
                            String taxAmount, String totalAmount, String sellerTaxNo,
                            String createTime, String taxRateStr, int taxRate,
                            int invoiceStatus, int isConsecutive, String notPersonalRemarks,
                            int isSpecialInvoice, int isChanged, String typeDesc,
                            String consumptionKind, String sellerName, String sellerAccount,
                            String sellerAddressPhone, String invoiceRemarks, int canEdit) {
        Id = id;
        InvoiceNumber = invoiceNumber;
        InvoiceCode = invoiceCode;
        InvoiceDateStr = invoiceDateStr;
        InvoiceDate = invoiceDate;
        PreTaxAmount = preTaxAmount;
        TaxAmount = taxAmount;
        TotalAmount = totalAmount;
        SellerTaxNo = sellerTaxNo;
        CreateTime = createTime;
        TaxRateStr = taxRateStr;
        TaxRate = taxRate;
        InvoiceStatus = invoiceStatus;
        IsConsecutive = isConsecutive;
        NotPersonalRemarks = notPersonalRemarks;
        IsSpecialInvoice = isSpecialInvoice;
        IsChanged = isChanged;
        TypeDesc = typeDesc;
        ConsumptionKind = consumptionKind;
        SellerName = sellerName;
        SellerAccount = sellerAccount;
        SellerAddressPhone = sellerAddressPhone;
        InvoiceRemarks = invoiceRemarks;
        CanEdit = canEdit;
    }

    /**
     * Every value except Id, InvoiceStatus and CanEdit is read through getValue() on an object the
     * source bean returns, so if any such object is null this throws NullPointerException.
     * TaxRate, IsConsecutive, IsSpecialInvoice and IsChanged go through Integer.parseInt, so "1"
     * becomes 1, while null, blank or text such as "1.0" throws NumberFormatException and no
     * object is built. InvoiceStatus comes straight from getInvoiceState().
     */
    public InvoiceForEMBean(InvoiceOcrResultResponseBean bean){
        this(
        bean.getId(),
        bean.getInvoiceNumber().getValue(),
        bean.getInvoiceCode().getValue(),
        bean.getInvoiceDateStr().getValue(),
        bean.getInvoiceDate().getValue(),
        bean.getPreTaxAmount().getValue(),
        bean.getTaxAmount().getValue(),
        bean.getTotalAmount().getValue(),
        bean.getSellerTaxNo().getValue(),
        bean.getCreateTime().getValue(),
        bean.getTaxRateStr().getValue(),
        Integer.parseInt(bean.getTaxRate().getValue()),
        bean.getInvoiceState(),
        Integer.parseInt(bean.getIsConsecutive().getValue()),
        bean.getNotPersonalRemarks().getValue(),
        Integer.parseInt(bean.getIsSpecialInvoice().getValue()),
        Integer.parseInt(bean.getIsChanged().getValue()),
        bean.getTypeDesc().getValue(),
        bean.getConsumptionKind().getValue(),
        bean.getSellerName().getValue(),
        bean.getSellerAccount().getValue(),
        bean.getSellerAddressPhone().getValue(),
        bean.getInvoiceRemarks().getValue(),
        bean.getCanEditResponseValue()
        );
    }

    public String getId() {
        return Id;
    }

    public void setId(String id) {
        Id = id;
    }

    public String getInvoiceNumber() {
        return InvoiceNumber;
    }

    public void setInvoiceNumber(String invoiceNumber) {
        InvoiceNumber = invoiceNumber;
    }

    public String getInvoiceCode() {
        return InvoiceCode;
    }

    public void setInvoiceCode(String invoiceCode) {
        InvoiceCode = invoiceCode;
    }

    public String getInvoiceDateStr() {
        return InvoiceDateStr;
    }

    public void setInvoiceDateStr(String invoiceDateStr) {
        InvoiceDateStr = invoiceDateStr;
    }

    public String getInvoiceDate() {
        return InvoiceDate;
    }

    public void setInvoiceDate(String invoiceDate) {
        InvoiceDate = invoiceDate;
    }

    public String getPreTaxAmount() {
        return PreTaxAmount;
    }

    public void setPreTaxAmount(String preTaxAmount) {
        PreTaxAmount = preTaxAmount;
    }

    public String getTaxAmount() {
        return TaxAmount;
    }

    public void setTaxAmount(String taxAmount) {
        TaxAmount = taxAmount;
    }

    public String getTotalAmount() {
        return TotalAmount;
    }

    public void setTotalAmount(String totalAmount) {
        TotalAmount = totalAmount;
    }

    public String getSellerTaxNo() {
        return SellerTaxNo;
    }

    public void setSellerTaxNo(String sellerTaxNo) {
        SellerTaxNo = sellerTaxNo;
    }

    public String getCreateTime() {
        return CreateTime;
    }

    public void setCreateTime(String createTime) {
        CreateTime = createTime;
    }

    public String getTaxRateStr() {
        return TaxRateStr;
    }

    public void setTaxRateStr(String taxRateStr) {
        TaxRateStr = taxRateStr;
    }

    /**
     * Returns the parsed int, not the text held in TaxRateStr.
     */
    public int getTaxRate() {
        return TaxRate;
    }

    public void setTaxRate(int taxRate) {
        TaxRate = taxRate;
    }

    public int getInvoiceStatus() {
        return InvoiceStatus;
    }

    public void setInvoiceStatus(int invoiceStatus) {
        InvoiceStatus = invoiceStatus;
    }

    public int getIsConsecutive() {
        return IsConsecutive;
    }

    public void setIsConsecutive(int isConsecutive) {
        IsConsecutive = isConsecutive;
    }

    public String getNotPersonalRemarks() {
        return NotPersonalRemarks;
    }

    public void setNotPersonalRemarks(String notPersonalRemarks) {
        NotPersonalRemarks = notPersonalRemarks;
    }

    public int getIsSpecialInvoice() {
        return IsSpecialInvoice;
    }

    public void setIsSpecialInvoice(int isSpecialInvoice) {
        IsSpecialInvoice = isSpecialInvoice;
    }

    public int getIsChanged() {
        return IsChanged;
    }

    public void setIsChanged(int isChanged) {
        IsChanged = isChanged;
    }

    public String getTypeDesc() {
        return TypeDesc;
    }

    public void setTypeDesc(String typeDesc) {
        TypeDesc = typeDesc;
    }

    public String getConsumptionKind() {
        return ConsumptionKind;
    }

    public void setConsumptionKind(String consumptionKind) {
        ConsumptionKind = consumptionKind;
    }

    public String getSellerName() {
        return SellerName;
    }

    public void setSellerName(String sellerName) {
        SellerName = sellerName;
    }

    public String getSellerAccount() {
        return SellerAccount;
    }

    public void setSellerAccount(String sellerAccount) {
        SellerAccount = sellerAccount;
    }

    public String getSellerAddressPhone() {
        return SellerAddressPhone;
    }

    public void setSellerAddressPhone(String sellerAddressPhone) {
        SellerAddressPhone = sellerAddressPhone;
    }

    public String getInvoiceRemarks() {
        return InvoiceRemarks;
    }

    public void setInvoiceRemarks(String invoiceRemarks) {
        InvoiceRemarks = invoiceRemarks;
    }

}
