/*
 * Carries a payment's id, amount and update time between screens as a Parcelable, built back from
 * a parcel through the protected constructor.
 */
package model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A payment the user is asked to make; updateTime (ms) changes whenever the backend changes it.
 */
public class PaymentInfo implements Parcelable {
    public String id;
    public double amount;
    public long updateTime;

    public PaymentInfo(String id, double amount, long updateTime) {
        this.id = id;
        this.amount = amount;
        this.updateTime = updateTime;
    }

    /**
     * Must read id, amount and updateTime in the order writeToParcel writes them. A field added to
     * one method needs the same position in the other, or values land in the wrong fields.
     */
    protected PaymentInfo(Parcel in) {
        id = in.readString();
        amount = in.readDouble();
        updateTime = in.readLong();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeDouble(amount);
        dest.writeLong(updateTime);
    }

    public static final Creator<PaymentInfo> CREATOR = new Creator<PaymentInfo>() {
        @Override
        public PaymentInfo createFromParcel(Parcel in) {
            return new PaymentInfo(in);
        }

        @Override
        public PaymentInfo[] newArray(int size) {
            return new PaymentInfo[size];
        }
    };
}
