package com.quanenor.tma.model;

import java.util.Date;

/**
 * One bill of a corporate: its number, the price range and the host that serves its page.
 */
public class BillInfo {
    public String host;
    public String billId;
    public String number;
    public double limitFrom;
    public double limitTo;
    public Date date;

    /**
     * Leaves every field null or zero; the other constructor sets only number and host.
     */
    public BillInfo() {
    }

    public BillInfo(String number, String host) {
        this.number = number;
        this.host = host;
    }
}
