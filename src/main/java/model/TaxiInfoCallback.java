package model;

/**
 * The taxi serving an order: its driver, car, phone and position.
 */
public class TaxiInfoCallback {
    public int id;
    public String driverName = "";
    public String carName = "";
    public String phoneNumber = "";
    public double latitude;
    public double longitude;
    public int kind;
    public String note = "";
}
