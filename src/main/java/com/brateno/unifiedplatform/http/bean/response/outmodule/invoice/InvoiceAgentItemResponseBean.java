/*
 * Holds one agent entry from an invoice response as three public string fields with plain
 * accessors. It implements PickerViewData so a picker can list the entry under its ChineseName.
 */
package com.brateno.unifiedplatform.http.bean.response.outmodule.invoice;

import picker.view.data.PickerViewData;

public class InvoiceAgentItemResponseBean implements PickerViewData {

    public String ADAccount;
    public String ChineseName;
    public String SAPCode;

    public String getADAccount() {
        return ADAccount;
    }

    public String getChineseName() {
        return ChineseName;
    }

    public String getSAPCode() {
        return SAPCode;
    }

    public void setADAccount(String ADAccount) {
        this.ADAccount = ADAccount;
    }

    public void setChineseName(String chineseName) {
        ChineseName = chineseName;
    }

    public void setSAPCode(String SAPCode) {
        this.SAPCode = SAPCode;
    }

    @Override
    public String getPickerViewText() {
        // Returns ChineseName unchanged, null included; ADAccount and SAPCode never appear in the
        // picker text.
        return ChineseName;
    }
}
