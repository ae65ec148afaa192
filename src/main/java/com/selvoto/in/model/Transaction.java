/*
 * Plain holder for one transaction row, filled through setters. TransactionAdapter reads the
 * partner name, date, amount and points for display.
 */
package com.selvoto.in.model;

/**
 * One row of the member's transaction list (GET member-txn).
 */
public class Transaction {
    /**
     * Stored as a double, so it is shown with Java's default double text, for example 250.0.
     */
    private double amount;
    private String createdOn;
    /**
     * Whole points only; it stays 0 until set.
     */
    private int points;
    private String transactionId;
    private String partnerName;
    private String type;
    private String transactionStatus;

    public double getAmount() {
        return amount;
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }

    public String getCreatedOn() {
        return createdOn;
    }

    public void setCreatedOn(String createdOn) {
        this.createdOn = createdOn;
    }

    public int getPoints() {
        return points;
    }

    public void setPoints(int points) {
        this.points = points;
    }

    public void setTransactionId(String transactionId) {
        this.transactionId = transactionId;
    }

    public String getPartnerName() {
        return partnerName;
    }

    public void setPartnerName(String partnerName) {
        this.partnerName = partnerName;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setTransactionStatus(String transactionStatus) {
        this.transactionStatus = transactionStatus;
    }
}
