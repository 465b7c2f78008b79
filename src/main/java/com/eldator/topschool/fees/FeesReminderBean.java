package com.eldator.topschool.fees;

/**
 * Due date (yyyy-MM-dd), package total and paid amount of one fee category, for the due alarm.
 */
public class FeesReminderBean {
    private String due_date;
    private Float toat_pkg_amount;
    private Float fees_paid_amount;

    public String getDue_date() {
        return due_date;
    }

    public void setDue_date(String due_date) {
        this.due_date = due_date;
    }

    public Float getToat_pkg_amount() {
        return toat_pkg_amount;
    }

    public void setToat_pkg_amount(Float toat_pkg_amount) {
        this.toat_pkg_amount = toat_pkg_amount;
    }

    public Float getFees_paid_amount() {
        return fees_paid_amount;
    }

    public void setFees_paid_amount(Float fees_paid_amount) {
        this.fees_paid_amount = fees_paid_amount;
    }
}
