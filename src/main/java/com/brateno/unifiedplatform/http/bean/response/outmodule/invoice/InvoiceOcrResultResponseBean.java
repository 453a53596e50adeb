/*
 * Holds one recognized invoice as a set of title/value pairs, each field an
 * InvoiceMultiLangFiledResponseBean, and exposes it through the InvoiceOcrListDigest interface.
 * The interface methods read getValue or getTitle from specific fields. Flags are compared with
 * "0", the state is parsed as an int, the identifier comes from InvoiceDetailId, and the describe
 * list joins three fields as "title : value". The plain getters and setters pass the field objects
 * through as they are. Nothing is computed ahead of time, so each interface call reflects
 * whichever field objects are set at that moment.
 */
package com.brateno.unifiedplatform.http.bean.response.outmodule.invoice;

import com.brateno.unifiedplatform.model.invoice.InvoiceOcrListDigest;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 报销单中发票识别
 */
public class InvoiceOcrResultResponseBean implements InvoiceOcrListDigest, Serializable {

    /**
     * Edit flag read by getCanEdit and getCanEditResponseValue; the latter parses its value, so it
     * must be an integer string such as "0" or "1".
     */
    public InvoiceMultiLangFiledResponseBean CanEdit;

    public InvoiceMultiLangFiledResponseBean ConsumptionKind;

    public InvoiceMultiLangFiledResponseBean CreateTime;

    public InvoiceMultiLangFiledResponseBean Id;

    public InvoiceMultiLangFiledResponseBean InvoiceCode;

    public InvoiceMultiLangFiledResponseBean InvoiceDate;

    /**
     * Source of the identifier returned by getId, which reads this field's value rather than the
     * Id field.
     */
    public InvoiceMultiLangFiledResponseBean InvoiceDetailId;

    public InvoiceMultiLangFiledResponseBean InvoiceNumber;

    public InvoiceMultiLangFiledResponseBean InvoiceRemarks;

    /**
     * Its value must be an integer string, because getInvoiceState parses it with
     * Integer.parseInt.
     */
    public InvoiceMultiLangFiledResponseBean InvoiceStatus;

    public InvoiceMultiLangFiledResponseBean InvoiceStatusDesc;

    public InvoiceMultiLangFiledResponseBean NotPersonalRemarks;

    public InvoiceMultiLangFiledResponseBean RepetitionDesc;

    public InvoiceMultiLangFiledResponseBean SellerAccount;

    public InvoiceMultiLangFiledResponseBean SellerAddressPhone;

    public InvoiceMultiLangFiledResponseBean SellerName;

    public InvoiceMultiLangFiledResponseBean SellerTaxNo;

    public InvoiceMultiLangFiledResponseBean TaxAmount;

    public InvoiceMultiLangFiledResponseBean TaxRate;

    public InvoiceMultiLangFiledResponseBean TaxRateStr;

    public InvoiceMultiLangFiledResponseBean TotalAmount;

    public InvoiceMultiLangFiledResponseBean TypeDesc;

    public InvoiceMultiLangFiledResponseBean IsConsecutive;

    public InvoiceMultiLangFiledResponseBean IsSpecialInvoice;

    public InvoiceMultiLangFiledResponseBean PreTaxAmount;

    public InvoiceMultiLangFiledResponseBean InvoiceDateStr;

    /**
     * Read by getIsRepeat, where a missing object counts as a repeat rather than as "not
     * repeated".
     */
    public InvoiceMultiLangFiledResponseBean Repetition;

    /**
     * Read by getIsPersonalInvoice, where a missing object counts as not personal.
     */
    public InvoiceMultiLangFiledResponseBean IsPersonalInvoice;

    public InvoiceMultiLangFiledResponseBean IsChanged;


    /**
     * Builds a fresh list of three lines in fixed order: invoice number, type description, then
     * total amount, each as title, " : ", value. For example, a title "Amount" with value "120.00"
     * gives "Amount : 120.00". InvoiceNumber, TypeDesc and TotalAmount must all be set, since each
     * is dereferenced directly.
     */
    private List<String> buildDescribes() {
        List<String> list = new ArrayList<>();
        list.add(this.InvoiceNumber.getTitle()+" : "+this.InvoiceNumber.getValue());
        list.add(this.TypeDesc.getTitle()+" : "+this.TypeDesc.getValue());
        list.add(this.TotalAmount.getTitle()+" : "+this.TotalAmount.getValue());
        return list;
    }

    /**
     * A null CanEdit means not editable. Otherwise any value other than "0" counts as editable, so
     * "1" and "2" both give true.
     */
    @Override
    public boolean getCanEdit() {
        return CanEdit != null && !CanEdit.getValue().equals("0");
    }

    /**
     * Returns the raw edit flag as an int; for example "1" gives 1. Unlike getCanEdit it does not
     * check CanEdit for null, and a non-numeric value throws NumberFormatException.
     */
    public int getCanEditResponseValue(){
        return Integer.parseInt(CanEdit.getValue());
    }

    public InvoiceMultiLangFiledResponseBean getConsumptionKind() {
        return this.ConsumptionKind;
    }

    public InvoiceMultiLangFiledResponseBean getCreateTime(){
        return this.CreateTime;
    }

    /**
     * Delegates to buildDescribes, so each call returns a new list, and changing one result does
     * not affect later calls.
     */
    @Override
    public List<String> getDescribes() {
        return buildDescribes();
    }

    /**
     * The identifier is InvoiceDetailId's value, not the Id field, so InvoiceDetailId must be set
     * before this is called.
     */
    @Override
    public String getId() {
        return InvoiceDetailId.getValue();
    }

    public InvoiceMultiLangFiledResponseBean getInvoiceCode(){
        return this.InvoiceCode;
    }

    public InvoiceMultiLangFiledResponseBean getInvoiceDate(){
        return this.InvoiceDate;
    }


    public InvoiceMultiLangFiledResponseBean getInvoiceDateStr() {
        return this.InvoiceDateStr;
    }

    public InvoiceMultiLangFiledResponseBean getInvoiceDetailId() {
        return InvoiceDetailId;
    }

    public InvoiceMultiLangFiledResponseBean getInvoiceNumber(){
        return this.InvoiceNumber;
    }

    public InvoiceMultiLangFiledResponseBean getInvoiceRemarks() {
        return InvoiceRemarks;
    }

    /**
     * Parses InvoiceStatus's value as a base-ten int; for example "2" gives 2. A non-numeric value
     * throws NumberFormatException.
     */
    @Override
    public int getInvoiceState() {
        return Integer.parseInt(InvoiceStatus.getValue());
    }

    /**
     * Takes the display text from InvoiceStatusDesc rather than deriving it from the numeric
     * state.
     */
    @Override
    public String getInvoiceStateDescribe() {
        return InvoiceStatusDesc.getValue();
    }

    public InvoiceMultiLangFiledResponseBean getInvoiceStatus(){
        return this.InvoiceStatus;
    }

    public InvoiceMultiLangFiledResponseBean getInvoiceStatusDesc(){
        return this.InvoiceStatusDesc;
    }

    public InvoiceMultiLangFiledResponseBean getIsChanged(){
        return this.IsChanged;
    }

    public InvoiceMultiLangFiledResponseBean getIsConsecutive() {
        return IsConsecutive;
    }

    /**
     * Null means not personal. Otherwise any value other than "0" means personal, so "1" gives
     * true.
     */
    @Override
    public boolean getIsPersonalInvoice() {
        return IsPersonalInvoice != null && !IsPersonalInvoice.getValue().equals("0");
    }

    /**
     * Reverses the null default of the other flags: null returns true, "0" returns false, and any
     * other value returns true.
     */
    @Override
    public boolean getIsRepeat() {
        return Repetition ==null || !Repetition.getValue().equals("0");
    }

    public InvoiceMultiLangFiledResponseBean getIsSpecialInvoice() {
        return IsSpecialInvoice;
    }

    public InvoiceMultiLangFiledResponseBean getNotPersonalRemarks() {
        return NotPersonalRemarks;
    }

    public InvoiceMultiLangFiledResponseBean getPreTaxAmount() {
        return PreTaxAmount;
    }

    /**
     * Remark and getRemarkTitle both read InvoiceRemarks, giving a caller the value and its label
     * as a pair; InvoiceRemarks must be set.
     */
    @Override
    public String getRemark() {
        return InvoiceRemarks.getValue();
    }

    @Override
    public String getRemarkTitle() {
        return InvoiceRemarks.getTitle();
    }

    public InvoiceMultiLangFiledResponseBean getRepetition() {
        return this.Repetition;
    }

    /**
     * Falls back to an empty string when RepetitionDesc is absent, so callers get text instead of
     * null.
     */
    @Override
    public String getRepetitionDesc() {
        return RepetitionDesc!=null?RepetitionDesc.getValue():"";
    }

    public InvoiceMultiLangFiledResponseBean getSellerAccount() {
        return SellerAccount;
    }

    public InvoiceMultiLangFiledResponseBean getSellerAddressPhone() {
        return SellerAddressPhone;
    }

    public InvoiceMultiLangFiledResponseBean getSellerName() {
        return SellerName;
    }

    public InvoiceMultiLangFiledResponseBean getSellerTaxNo() {
        return SellerTaxNo;
    }

    public InvoiceMultiLangFiledResponseBean getTaxAmount() {
        return TaxAmount;
    }

    public InvoiceMultiLangFiledResponseBean getTaxRate() {
        return TaxRate;
    }

    public InvoiceMultiLangFiledResponseBean getTaxRateStr() {
        return TaxRateStr;
    }

    public InvoiceMultiLangFiledResponseBean getTotalAmount() {
        return TotalAmount;
    }

    public InvoiceMultiLangFiledResponseBean getTypeDesc() {
        return TypeDesc;
    }

    public void setCanEdit(InvoiceMultiLangFiledResponseBean canEdit) {
        CanEdit = canEdit;
    }

    public void setConsumptionKind(InvoiceMultiLangFiledResponseBean consumptionKind) {
        ConsumptionKind = consumptionKind;
    }

    public void setCreateTime(InvoiceMultiLangFiledResponseBean createTime) {
        CreateTime = createTime;
    }

    /**
     * Only stores Id; getId reads InvoiceDetailId, so calling this does not change what getId
     * returns.
     */
    public void setId(InvoiceMultiLangFiledResponseBean id) {
        Id = id;
    }

    public void setInvoiceCode(InvoiceMultiLangFiledResponseBean invoiceCode) {
        InvoiceCode = invoiceCode;
    }

    public void setInvoiceDate(InvoiceMultiLangFiledResponseBean invoiceDate) {
        InvoiceDate = invoiceDate;
    }

    public void setInvoiceDateStr(InvoiceMultiLangFiledResponseBean invoiceDateStr) {
        this.InvoiceDateStr = invoiceDateStr;
    }

    public void setInvoiceDetailId(InvoiceMultiLangFiledResponseBean invoiceDetailId) {
        InvoiceDetailId = invoiceDetailId;
    }

    public void setInvoiceNumber(InvoiceMultiLangFiledResponseBean invoiceNumber) {
        InvoiceNumber = invoiceNumber;
    }

    public void setInvoiceRemarks(InvoiceMultiLangFiledResponseBean invoiceRemarks) {
        InvoiceRemarks = invoiceRemarks;
    }

    public void setInvoiceStatus(InvoiceMultiLangFiledResponseBean invoiceStatus) {
        InvoiceStatus = invoiceStatus;
    }

    public void setInvoiceStatusDesc(InvoiceMultiLangFiledResponseBean invoiceStatusDesc) {
        InvoiceStatusDesc = invoiceStatusDesc;
    }

    public void setIsChanged(InvoiceMultiLangFiledResponseBean isChanged) {
        IsChanged = isChanged;
    }

    public void setIsConsecutive(InvoiceMultiLangFiledResponseBean isConsecutive) {
        IsConsecutive = isConsecutive;
    }

    public void setIsPersonalInvoice(InvoiceMultiLangFiledResponseBean isPersonalInvoice) {
        IsPersonalInvoice = isPersonalInvoice;
    }

    public void setIsSpecialInvoice(InvoiceMultiLangFiledResponseBean isSpecialInvoice) {
        IsSpecialInvoice = isSpecialInvoice;
    }

    public void setNotPersonalRemarks(InvoiceMultiLangFiledResponseBean notPersonalRemarks) {
        NotPersonalRemarks = notPersonalRemarks;
    }

    public void setPreTaxAmount(InvoiceMultiLangFiledResponseBean preTaxAmount) {
        PreTaxAmount = preTaxAmount;
    }

    public void setRepetition(InvoiceMultiLangFiledResponseBean repetition) {
        this.Repetition = repetition;
    }

    public void setRepetitionDesc(InvoiceMultiLangFiledResponseBean repetitionDesc) {
        RepetitionDesc = repetitionDesc;
    }

    public void setSellerAccount(InvoiceMultiLangFiledResponseBean sellerAccount) {
        SellerAccount = sellerAccount;
    }

    public void setSellerAddressPhone(InvoiceMultiLangFiledResponseBean sellerAddressPhone) {
        SellerAddressPhone = sellerAddressPhone;
    }

    public void setSellerName(InvoiceMultiLangFiledResponseBean sellerName) {
        SellerName = sellerName;
    }

    public void setSellerTaxNo(InvoiceMultiLangFiledResponseBean sellerTaxNo) {
        SellerTaxNo = sellerTaxNo;
    }

    public void setTaxAmount(InvoiceMultiLangFiledResponseBean taxAmount) {
        TaxAmount = taxAmount;
    }

    public void setTaxRate(InvoiceMultiLangFiledResponseBean taxRate) {
        TaxRate = taxRate;
    }

    public void setTaxRateStr(InvoiceMultiLangFiledResponseBean taxRateStr) {
        TaxRateStr = taxRateStr;
    }

    public void setTotalAmount(InvoiceMultiLangFiledResponseBean totalAmount) {
        TotalAmount = totalAmount;
    }

    public void setTypeDesc(InvoiceMultiLangFiledResponseBean typeDesc) {
        TypeDesc = typeDesc;
    }
}
