package com.eldator.topschool.results;

/**
 * An exam (or term) offered in the results spinner.
 */
public class ExamNameBean {
    private String examId;
    private String examName;

    public String getExamId() {
        return examId;
    }

    public void setExamId(String examId) {
        this.examId = examId;
    }

    public String getExamName() {
        return examName;
    }

    public void setExamName(String examName) {
        this.examName = examName;
    }
}
