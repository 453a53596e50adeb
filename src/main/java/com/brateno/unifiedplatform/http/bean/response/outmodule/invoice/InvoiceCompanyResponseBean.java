/*
 * Holds the data part of the company-list response. That data is whether the user has an agent,
 * the user's company code, a manual title and file URL, and the list of companies. Each company is
 * an InvoiceCompanyItemResponseBean, which can be shown directly in a picker.
 */
package com.brateno.unifiedplatform.http.bean.response.outmodule.invoice;

import java.util.List;

/**
 * description:返回体中的data
 */
public class InvoiceCompanyResponseBean {

    /**
     * A primitive boolean, so it reads false when never set.
     */
    public boolean hasAgentUser;
    public String userCompanyCode;
    public String manualFileUrl;
    public String manualTitle;
    /**
     * Stays null until set; getCompanyInfo returns this same list reference, so edits by a caller
     * change this bean's list.
     */
    public List<InvoiceCompanyItemResponseBean> companyInfo;

    public boolean isHasAgentUser() {
        return hasAgentUser;
    }

    public String getUserCompanyCode() {
        return userCompanyCode;
    }

    public String getManualFileUrl() {
        return manualFileUrl;
    }

    public String getManualTitle() {
        return manualTitle;
    }

    public List<InvoiceCompanyItemResponseBean> getCompanyInfo() {
        return companyInfo;
    }

    public void setHasAgentUser(boolean hasAgentUser) {
        this.hasAgentUser = hasAgentUser;
    }

    public void setUserCompanyCode(String userCompanyCode) {
        this.userCompanyCode = userCompanyCode;
    }

    public void setManualFileUrl(String manualFileUrl) {
        this.manualFileUrl = manualFileUrl;
    }

    public void setManualTitle(String manualTitle) {
        this.manualTitle = manualTitle;
    }

    public void setCompanyInfo(List<InvoiceCompanyItemResponseBean> companyInfo) {
        this.companyInfo = companyInfo;
    }
}
