/*
 * Genre record with id, company id and name, mapped from JSON by Gson and passed between screens
 * as a Parcelable.
 */
package com.jalnotia.ctrlroom.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class Genre implements Parcelable {
    @SerializedName("genre_id")
    private int genreId;
    @SerializedName("company_id")
    private int companyId;
    @SerializedName("genre_name")
    private String genreName;

    /**
     * Reads int, int, string in the order writeToParcel writes them; changing one side alone
     * misreads the rest.
     */
    public Genre(Parcel p){
        genreId = p.readInt();
        companyId = p.readInt();
        genreName = p.readString();

    }

    public int getGenreId() {
        return genreId;
    }

    public String getGenreName() {
        return genreName;
    }

    /**
     * CREATOR is the static field the Parcelable mechanism looks up to rebuild Genre objects and
     * arrays.
     */
    public static final Creator<Genre> CREATOR = new Creator<Genre>() {
        @Override
        public Genre createFromParcel(Parcel in) {
            return new Genre(in);
        }

        @Override
        public Genre[] newArray(int size) {
            return new Genre[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(genreId);
        dest.writeInt(companyId);
        dest.writeString(genreName);
    }
}
