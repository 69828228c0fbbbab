/*
 * Groups one payout's amount, date and status, each set by the constructor.
 */
package com.example.rewardapp;

public class Payout {
    int amount;
    String date;
    String status;

    public Payout(int amount, String date, String status) {
        this.amount = amount;
        this.date = date;
        this.status = status;
    }
}
