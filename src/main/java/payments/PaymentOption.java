package payments;

/**
 * One way the user can pay without cash, e.g. a company account.
 */
public class PaymentOption {
    public String name;
    public String description;
}
