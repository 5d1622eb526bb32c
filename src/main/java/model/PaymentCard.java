package model;

/**
 * One of the user's payment cards as the backend lists it: its masked number and its expiry.
 */
public class PaymentCard {
    public final String number;
    public final String expiry;

    public PaymentCard(String number, String expiry) {
        this.number = number;
        this.expiry = expiry;
    }
}
