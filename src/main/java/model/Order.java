/*
 * Identifies a placed order by the pair of its numeric id and corporate id. It can be put in a
 * parcel to pass between screens. The parcel constructor reads the fields in the order
 * writeToParcel writes them.
 */
package model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * An order the app placed: its id at the corporate that serves it. Two orders are the same when
 * both are equal.
 */
public class Order implements Parcelable {
    public long id;
    public String corporateId;

    public Order(long id, String corporateId) {
        this.id = id;
        this.corporateId = corporateId;
    }

    protected Order(Parcel in) {
        id = in.readLong();
        corporateId = in.readString();
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof Order)) {
            return false;
        }
        Order other = (Order) o;
        // A null corporateId matches only another null, so the comparison never throws.
        return id == other.id && (corporateId == null ? other.corporateId == null : corporateId.equals(other.corporateId));
    }

    @Override
    public int hashCode() {
        // Matches equals: equal orders share id and corporateId and so hash alike. A null
        // corporateId adds 0.
        return 31 * Long.valueOf(id).hashCode() + (corporateId == null ? 0 : corporateId.hashCode());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeString(corporateId);
    }

    public static final Creator<Order> CREATOR = new Creator<Order>() {
        @Override
        public Order createFromParcel(Parcel in) {
            return new Order(in);
        }

        @Override
        public Order[] newArray(int size) {
            return new Order[size];
        }
    };
}
