/*
 * Holds one paid-fees row with a getter and setter per column and no checks; PaidFeesDBHelper
 * fills category, date, amount and type from a query and copies receipt number, user id and
 * academic year from its own arguments.
 */
package com.eldator.topschool.fees;

/**
 * One paid fee row of a receipt, as stored by PaidFeesDBHelper. paidDate is yyyy-MM-dd.
 */
public class PaidDetailsBean {
    private String category;
    private String paidDate;
    /**
     * FeesPackageDetails sums this per category into a reminder's paid amount; a new bean holds 0
     * until set.
     */
    private float paidAmount;
    private String paidType;
    private String receiptNo;
    private String userId;
    private String acadId;

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getPaidDate() {
        return paidDate;
    }

    public void setPaidDate(String paidDate) {
        this.paidDate = paidDate;
    }

    public float getPaidAmount() {
        return paidAmount;
    }

    public void setPaidAmount(float paidAmount) {
        this.paidAmount = paidAmount;
    }

    public String getPaidType() {
        return paidType;
    }

    public void setPaidType(String paidType) {
        this.paidType = paidType;
    }

    public String getReceiptNo() {
        return receiptNo;
    }

    public void setReceiptNo(String receiptNo) {
        this.receiptNo = receiptNo;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getAcadId() {
        return acadId;
    }

    public void setAcadId(String acadId) {
        this.acadId = acadId;
    }
}
