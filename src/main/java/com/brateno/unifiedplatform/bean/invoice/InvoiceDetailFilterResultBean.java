/*
 * Holds one set of invoice-detail filter choices: a consumption kind, a date range, a money range,
 * a state and an int flag, each with a plain getter and setter.
 */
package com.brateno.unifiedplatform.bean.invoice;

public class InvoiceDetailFilterResultBean {

    public String consumptionKind;
    public String startDate;
    public String endDate;
    /**
     * Both money bounds stay as text. Nothing here parses them or checks that startMoney does not
     * exceed endMoney, so those checks fall to whoever reads them.
     */
    public String startMoney;
    public String endMoney;
    /**
     * This is an int, not a boolean, and it reads 0 until set.
     */
    public int isChangeState;
    public String state;

    public String getConsumptionKind() {
        return consumptionKind;
    }

    public void setConsumptionKind(String consumptionKind) {
        this.consumptionKind = consumptionKind;
    }

    public String getStartDate() {
        return startDate;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public String getEndDate() {
        return endDate;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public String getStartMoney() {
        return startMoney;
    }

    public void setStartMoney(String startMoney) {
        this.startMoney = startMoney;
    }

    public String getEndMoney() {
        return endMoney;
    }

    public void setEndMoney(String endMoney) {
        this.endMoney = endMoney;
    }

    public int getIsChangeState() {
        return isChangeState;
    }

    public void setIsChangeState(int isChangeState) {
        this.isChangeState = isChangeState;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }
}
