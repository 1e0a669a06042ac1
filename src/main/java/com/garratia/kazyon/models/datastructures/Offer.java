/*
 * Travels inside Category's parcel. The Parcel constructor reads description, image and categoryId
 * in the order writeToParcel writes them; a mismatch would shift every later field.
 */
package com.garratia.kazyon.models.datastructures;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One offer: its text, the address of its image and its category.
 */
public class Offer implements Parcelable {
    private String description;
    private String image;
    private int categoryId;

    protected Offer(Parcel in) {
        description = in.readString();
        image = in.readString();
        categoryId = in.readInt();
    }

    public static final Creator<Offer> CREATOR = new Creator<Offer>() {
        @Override
        public Offer createFromParcel(Parcel in) {
            return new Offer(in);
        }

        @Override
        public Offer[] newArray(int size) {
            return new Offer[size];
        }
    };

    public String getDescription() {
        return description;
    }

    public String getImage() {
        return image;
    }

    public int getCategoryId() {
        return categoryId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Keep this order in step with the Parcel constructor, since Category's writeTypedList and
        // createTypedArrayList rely on it for every offer.
        dest.writeString(description);
        dest.writeString(image);
        dest.writeInt(categoryId);
    }
}
