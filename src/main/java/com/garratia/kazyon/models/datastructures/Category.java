/*
 * Gson builds it from the categories JSON and CREATOR rebuilds it from a Parcel. The Parcel
 * constructor reads id, name, order and offers in exactly the order writeToParcel writes them, so
 * a new field must be added to both at the same place.
 */
package com.garratia.kazyon.models.datastructures;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * An offers category; Parcelable so that it can travel in fragment arguments.
 */
public class Category implements Parcelable {
    private int id;
    private String name;
    private int order;
    private List<Offer> offers;

    protected Category(Parcel in) {
        id = in.readInt();
        name = in.readString();
        order = in.readInt();
        // Read with Offer.CREATOR to match writeTypedList; a null list that was written out comes
        // back null.
        offers = in.createTypedArrayList(Offer.CREATOR);
    }

    public static final Creator<Category> CREATOR = new Creator<Category>() {
        @Override
        public Category createFromParcel(Parcel in) {
            return new Category(in);
        }

        @Override
        public Category[] newArray(int size) {
            return new Category[size];
        }
    };

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getOrder() {
        return order;
    }

    public List<Offer> getOffers() {
        return offers;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(name);
        dest.writeInt(order);
        dest.writeTypedList(offers);
    }
}
