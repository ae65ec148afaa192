/*
 * Plain holder for one report row, filled through setters and read by ReportAdapter, which shows
 * only the name, creation date and description.
 */
package com.selvoto.in.model;

/**
 * One row of the member's report list (GET member-report).
 */
public class ReportsData {
    /**
     * Kept as the server's text; ReportAdapter displays it unchanged.
     */
    private String createdOn;
    private String reportId;
    private String description;
    private String reportName;
    /**
     * A primitive boolean, so it is false until setStatus is called.
     */
    private boolean status;

    public String getCreatedOn() {
        return createdOn;
    }

    public void setCreatedOn(String createdOn) {
        this.createdOn = createdOn;
    }

    public void setReportId(String reportId) {
        this.reportId = reportId;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getReportName() {
        return reportName;
    }

    public void setReportName(String reportName) {
        this.reportName = reportName;
    }

    public void setStatus(boolean status) {
        this.status = status;
    }
}
