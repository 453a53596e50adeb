/*
 * Holds a company name, three beAgent text fields and an isAgent flag behind public fields and
 * accessors. Each text setter stores its argument as given.
 */
package com.brateno.unifiedplatform.bean.invoice;

public class InvoiceUserBean {

    public String company;
    public String beAgentCode;
    public String beAgentCompany;
    public String beAgentName;
    /**
     * Starts false and, since setIsAgent leaves it untouched, changes only when code assigns the
     * public field directly.
     */
    public boolean isAgent = false;

    public String getCompany() {
        return company;
    }

    public void setCompany(String company) {
        this.company = company;
    }

    public String getBeAgentCode() {
        return beAgentCode;
    }

    public void setBeAgentCode(String beAgentCode) {
        this.beAgentCode = beAgentCode;
    }

    public String getBeAgentCompany() {
        return beAgentCompany;
    }

    public void setBeAgentCompany(String beAgentCompany) {
        this.beAgentCompany = beAgentCompany;
    }

    public String getBeAgentName() {
        return beAgentName;
    }

    public void setBeAgentName(String beAgentName) {
        this.beAgentName = beAgentName;
    }

    public boolean isAgent() {
        return isAgent;
    }

    // Does not change isAgent.
    public void setIsAgent(boolean isAgent) {
    }


}
