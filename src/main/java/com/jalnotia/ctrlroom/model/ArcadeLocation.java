/*
 * Arcade location record mapped from JSON by Gson and passed between screens as a Parcelable,
 * holding a list of ArcadeGame objects. Locations order by name ignoring case, except that names
 * starting with one of the recognized two-character pairs sort after all others. sortGames orders
 * the games with ArcadeGame's name comparison.
 */
package com.jalnotia.ctrlroom.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ArcadeLocation implements Comparable<ArcadeLocation>, Parcelable {

    @SerializedName("location_id")
    private int locationId = 0;
    @SerializedName("name")
    private String name = "";
    @SerializedName("company_id")
    private int companyId = 0;
    @SerializedName("share_data")
    private boolean shareData = false;
    @SerializedName("is_open")
    private boolean open = false;

    /**
     * The no-argument constructor replaces this null with an empty list before any other code
     * runs.
     */
    private List<ArcadeGame> games = null;

    public static final Creator<ArcadeLocation> CREATOR = new Creator<ArcadeLocation>() {
        @Override
        public ArcadeLocation createFromParcel(Parcel in) {
            return new ArcadeLocation(in);
        }

        @Override
        public ArcadeLocation[] newArray(int size) {
            return new ArcadeLocation[size];
        }
    };

    public ArcadeLocation() {
        games = new ArrayList<ArcadeGame>();
    }

    public ArcadeLocation(Parcel in){
        this();
        locationId = in.readInt();
        name = in.readString();
        companyId = in.readInt();
        shareData = in.readByte() != 0;

        // Replaces the list that this() created; the parcel stores a count followed by that many
        // games.
        games = new ArrayList<>();
        int gamesCount = in.readInt();
        for(int i = 0; i < gamesCount; i++){
            // ArcadeGame's class loader is passed so the parcel can locate its CREATOR.
            games.add((ArcadeGame) in.readParcelable(ArcadeGame.class.getClassLoader()));
        }
    }

    /**
     * True when the first char is 0xd83c and the second lies in 0xdf00 to 0xdfff, or when the
     * first is 0xd83d and the second lies in 0xdc00 to 0xddff; any other first char gives false.
     */
    private boolean isEmojiPair(char c1, char c2) {
        boolean result = (c1 == 0xd83c) &&
                (c2 >= 0xdf00 && c2 <= 0xdfff);
        if (c1 == 0xd83d) {
            result = result || ((c2 >= 0xdc00 && c2 <= 0xddff));
        }

        return result;
    }

    /**
     * The length check keeps charAt safe on one-character names.
     */
    private boolean startsWithEmojiPair(String name) {
        return name.length() >= 2 && isEmojiPair(name.charAt(0), name.charAt(1));
    }

    public int getCompanyId(){
        return companyId;
    }

    @Override
    public int compareTo(ArcadeLocation c) {
        // When only the argument's name starts with an emoji pair, this location orders before it,
        // and after it when only its own name does, so emoji names come last.
        if (startsWithEmojiPair(c.getName())) {
            if (startsWithEmojiPair(getName())) {
                // Both names start with a pair, so they fall back to ordinary case-insensitive
                // order among themselves.
                return getName().compareToIgnoreCase(c.getName());
            } else {
                return -1;
            }
        } else if (startsWithEmojiPair(getName())) {
            return 1;
        } else {
            return getName().compareToIgnoreCase(c.getName());
        }
    }

    public void setName(String name){
        this.name = name;
    }

    public List<ArcadeGame> getGames(){
        return games;
    }

    public int getLocationId(){
        return locationId;
    }

    public String getName(){
        return name;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public boolean isOpen(){
        return open;
    }

    public void sortGames(){
        Collections.sort(games);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(locationId);
        dest.writeString(name);
        dest.writeInt(companyId);
        dest.writeByte(shareData ? (byte) 1 : (byte) 0);
        // Writes the game count first so the parcel constructor knows how many games to read back;
        // flags 0 is passed for each nested game.
        dest.writeInt(games.size());
        for(ArcadeGame game : games){
            dest.writeParcelable(game, 0);
        }
    }
}
