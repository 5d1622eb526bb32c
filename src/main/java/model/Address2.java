package model;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

/**
 * An address as the place search and the map screens hand it around: a place's title and subtitle
 * (empty for a plain address), street, city, position and the priority of a catalog entry.
 */
public class Address2 implements Parcelable {
    /** The place's name; empty for a plain address, never null. */
    public String title;
    public String subtitle;
    /** The street with the house number. */
    public String street;
    public String city;
    /** Street and city in one line. */
    public String address;
    public double latitude;
    public double longitude;
    public int priority;

    public Address2(String title, String subtitle, String street, String city,
                    double latitude, double longitude, int priority) {
        this.title = title;
        this.subtitle = subtitle;
        this.street = street;
        this.city = city;
        this.latitude = latitude;
        this.longitude = longitude;
        this.priority = priority;
        // Street and city must not be null. The separator is added only when both are set: ("Main
        // 5", "Town") gives "Main 5, Town", ("Main 5", "") gives "Main 5", and both empty give "".
        if (street.isEmpty() || city.isEmpty()) {
            this.address = street + city;
        } else {
            this.address = street + ", " + city;
        }
    }

    /** Reads one address as the backend and the catalog setting write it. */
    public Address2(JSONObject json) {
        // optString gives "" for a missing key, so title, street and city are never null from
        // JSON. A missing lat or lon reads as 0, which isValid treats as no position. A missing
        // priority reads as 0.
        this(json.optString("title"), json.optString("subtitle"), json.optString("street"),
                json.optString("city"), json.optDouble("lat", 0), json.optDouble("lon", 0),
                json.optInt("priority"));
    }

    public String getStreet() {
        return street;
    }

    /** The row title of an entry that has no title of its own. */
    public String getFallbackTitle() {
        return street.isEmpty() ? city : street;
    }

    /** The text written into an address field: the title, or else the address line. */
    public String getDisplayName() {
        return title.isEmpty() ? address : title;
    }

    /** Street and city are both known. */
    public boolean isComplete() {
        return !street.isEmpty() && !city.isEmpty();
    }

    /** It has a position, so an order can start or end there. */
    public boolean isValid() {
        // Both coordinates must be non-zero, unlike Address.hasPosition, which needs only one.
        return latitude != 0 && longitude != 0;
    }

    public boolean isSelectable() {
        return isValid();
    }

    @Override
    public String toString() {
        return address;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // The order must match the reads in createFromParcel. address is not written, since the
        // constructor rebuilds it.
        out.writeString(title);
        out.writeString(subtitle);
        out.writeString(street);
        out.writeString(city);
        out.writeDouble(latitude);
        out.writeDouble(longitude);
        out.writeInt(priority);
    }

    public static final Parcelable.Creator<Address2> CREATOR = new Parcelable.Creator<Address2>() {
        @Override
        public Address2 createFromParcel(Parcel in) {
            // Arguments are evaluated left to right, so they are read in the order writeToParcel
            // wrote them.
            return new Address2(in.readString(), in.readString(), in.readString(), in.readString(),
                    in.readDouble(), in.readDouble(), in.readInt());
        }

        @Override
        public Address2[] newArray(int size) {
            return new Address2[size];
        }
    };
}
