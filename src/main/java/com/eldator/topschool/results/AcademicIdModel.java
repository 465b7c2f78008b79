/*
 * Pairs a year's acadid with its academics label. AcademicIdAdapter shows only the label, so
 * acadid never appears in the spinner.
 */
package com.eldator.topschool.results;

/**
 * An academic year offered in the results spinner.
 */
public class AcademicIdModel {
    private String acadid;
    private String academics;

    public String getAcadid() {
        return acadid;
    }

    public void setAcadid(String acadid) {
        this.acadid = acadid;
    }

    public String getAcademics() {
        return academics;
    }

    public void setAcademics(String academics) {
        this.academics = academics;
    }
}
