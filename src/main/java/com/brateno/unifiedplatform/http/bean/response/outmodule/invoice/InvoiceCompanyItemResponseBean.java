/*
 * Holds one company choice as full name, SAP code and short name. It serves that data both through
 * the InvoiceCompany interface and as a PickerViewData entry labelled with CompanyName. Setters
 * write the same public fields that the interface getters read.
 */
package com.brateno.unifiedplatform.http.bean.response.outmodule.invoice;

import com.brateno.unifiedplatform.model.invoice.InvoiceCompany;

import picker.view.data.PickerViewData;

/**
 * description:公司的选择
 */
public class InvoiceCompanyItemResponseBean implements InvoiceCompany , PickerViewData {

    public String CompanyName;// 公司名字
    public String CompanySAPCode;// 公司的SAPCode
    public String CompanyShortName;// 公司的缩写

    @Override
    public String getCompanyName() {
        return CompanyName;
    }

    @Override
    public String getCompanySAPCode() {
        return CompanySAPCode;
    }

    @Override
    public String getCompanyShortName() {
        return CompanyShortName;
    }

    public void setCompanyName(String companyName) {
        CompanyName = companyName;
    }

    public void setCompanySAPCode(String companySAPCode) {
        CompanySAPCode = companySAPCode;
    }

    public void setCompanyShortName(String companyShortName) {
        CompanyShortName = companyShortName;
    }

    /**
     * @return 选择器中显示的文字
     */
    @Override
    public String getPickerViewText() {
        // The label uses the full CompanyName, not CompanyShortName, and a null name is returned
        // as is.
        return CompanyName;
    }
}
