package com.eldator.topschool.fees;

/**
 * One fee package line: category, category type, amount and an optional due date (yyyy-MM-dd).
 */
public class FeesDeatilBean {
    private String feesCategory;
    private String feesCategoryType;
    private float pckgAmount;
    private String dueDate;

    public void setFeesCategory(String feesCategory) {
        this.feesCategory = feesCategory;
    }

    public void setFeesCategoryType(String feesCategoryType) {
        this.feesCategoryType = feesCategoryType;
    }

    public float getPckgAmount() {
        return pckgAmount;
    }

    public void setPckgAmount(float pckgAmount) {
        this.pckgAmount = pckgAmount;
    }

    public void setDueDate(String dueDate) {
        this.dueDate = dueDate;
    }
}
