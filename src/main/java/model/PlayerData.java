/*
 * Mutable holder for one order's fields as packets carry them. Strings start empty and dates start
 * at the time of construction, so fields not filled in are empty rather than null.
 */
package model;

import java.util.Date;

/**
 * An order's data as it travels in packets: where it starts and ends and who placed it.
 */
public class PlayerData {
    public long id;
    public OrderStatus status = new OrderStatus();
    public String name = "";
    public String title = "";
    public String description = "";
    public String address = "";
    public String city = "";
    public String region = "";
    public double latitude;
    public double longitude;
    public String contact = "";
    public String category = "";
    public String comment = "";
    public double targetLatitude;
    public double targetLongitude;
    public Date createdAt = new Date();
    public Date updatedAt = new Date();
    public String reference = "";
    public String source = "";
    public String extra = "";
    public long amount;
    public String note = "";

    /**
     * Builds a new Address on each call. A latitude and longitude of 0 give one whose hasPosition
     * is false.
     */
    public Address getStartAddress() {
        return new Address(latitude, longitude);
    }

    public Address getEndAddress() {
        return new Address(targetLatitude, targetLongitude);
    }
}
