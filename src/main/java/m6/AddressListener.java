package m6;

import model.Address2;

/**
 * Told of an address found for the user.
 */
public interface AddressListener {
    /**
     * ReverseGeocodeTask calls this on the UI thread, only with an address whose street and city
     * are both set.
     */
    void onAddressSelected(Address2 address);
}
