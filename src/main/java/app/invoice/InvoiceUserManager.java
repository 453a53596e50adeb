/*
 * Keeps one shared InvoiceUserBean and edits it through chained setters. Company reads and writes
 * go to the user's own company or to the represented company, depending on the agent flag.
 * getInstance creates the bean before the first instance, and releaseInstance drops only the
 * instance, so the next getInstance creates a fresh bean. Instance methods read the static
 * invoiceUser, so initUser or getInstance must have run first.
 */
package app.invoice;

import com.brateno.unifiedplatform.bean.invoice.InvoiceUserBean;

public class InvoiceUserManager {

    public static InvoiceUserManager instance;

    public static InvoiceUserBean invoiceUser;

    public static void initUser() {

        invoiceUser = new InvoiceUserBean();
    }

    public static InvoiceUserManager getInstance() {

        if (instance == null) {

            synchronized (InvoiceUserManager.class) {

                if (instance == null) {

                    initUser();

                    instance = new InvoiceUserManager();
                }
            }
        }

        return instance;
    }

    public static void releaseInstance() {
        instance = null;
    }

    /**
     * Resets the agent fields to empty values but leaves the user's own company unchanged.
     */
    public InvoiceUserManager clearAgent() {

        setAgent(false);
        setAgentName("");
        setAgentCode("");
        setAgentCompany("");

        return this;
    }

    /**
     * 初始化操作者为Agent信息
     *
     * @param name
     * @param code
     */
    public InvoiceUserManager setAgentInfo(String name, String code) {

        setAgent(true);
        setAgentName(name);
        setAgentCode(code);

        return this;
    }

    public InvoiceUserManager setAgent(boolean flag) {

        invoiceUser.setIsAgent(flag);
        return this;
    }

    public InvoiceUserManager setAgentName(String name) {

        invoiceUser.setBeAgentName(name);
        return this;
    }

    public InvoiceUserManager setAgentCompany(String company) {

        invoiceUser.setBeAgentCompany(company);
        return this;
    }

    public InvoiceUserManager setAgentCode(String code) {

        invoiceUser.setBeAgentCode(code);
        return this;
    }

    public String getAgentCode() {

        return invoiceUser.getBeAgentCode() == null ? "" : invoiceUser.getBeAgentCode();
    }

    /**
     * Writes to the represented company when the agent flag is set and to the user's company
     * otherwise, so set the flag before calling this.
     */
    public InvoiceUserManager setCompanyName(String name) {

        if (invoiceUser.isAgent()) {
            invoiceUser.setBeAgentCompany(name);
        } else {
            invoiceUser.setCompany(name);
        }

        return this;
    }

    public String getCompanyName() {

        return invoiceUser.isAgent() ? invoiceUser.getBeAgentCompany() : invoiceUser.getCompany();
    }

    public InvoiceUserBean getUser() {

        return invoiceUser;
    }

}
