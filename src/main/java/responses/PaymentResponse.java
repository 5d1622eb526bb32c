package responses;

import model.PaymentInfo;

/**
 * The backend's answer to a payment poll: a status (-1 when a payment waits for the user) and the
 * payment, if any.
 */
public class PaymentResponse {
    public int status;
    public PaymentInfo payment;
}
