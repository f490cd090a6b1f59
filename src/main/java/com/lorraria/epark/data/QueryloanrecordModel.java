package com.lorraria.epark.data;

/**
 * One umbrella loan. status: 1 借伞中, 2 待确认, 3 已归还, 4 已购买, 5 已逾期. backConfirmDate stays null while the loan is open.
 */
public class QueryloanrecordModel {

    private String payDate;
    /**
     * Null while the loan is open; check it before showing it.
     */
    private String backConfirmDate;
    private String parkName;
    private String deposit;
    private String payMoney;
    /**
     * Text codes "1" to "5" as listed above; compare them as strings.
     */
    private String status;

    public String getPayDate() {
        return payDate;
    }

    public String getBackConfirmDate() {
        return backConfirmDate;
    }

    public String getParkName() {
        return parkName;
    }

    public String getDeposit() {
        return deposit;
    }

    public String getPayMoney() {
        return payMoney;
    }

    public String getStatus() {
        return status;
    }
}
