/*
 * Game record filled from JSON by Gson through the serialized field names, and carried between
 * screens as a Parcelable. compareTo orders games by name ignoring case, which is the order a
 * plain Collections.sort of a game list uses. The parcel layout is written and read field by field
 * in one fixed order, so the parcel constructor and writeToParcel must change together.
 */
package com.jalnotia.ctrlroom.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class ArcadeGame  implements Comparable<ArcadeGame>, Parcelable{
    @SerializedName("game_identifier")
    private String identifier;
    @SerializedName("name")
    private String name;
    @SerializedName("difficulty")
    private String difficulty;
    @SerializedName("max_players")
    private int maxPlayers;
    @SerializedName("company_id")
    private int companyId;
    /**
     * Gson builds objects through the no-argument constructor when one exists, so these defaults
     * remain for keys the JSON leaves out.
     */
    @SerializedName("cover_image")
    private String coverImage = " ";
    @SerializedName("info_image")
    private String infoImage = " ";
    @SerializedName("yt_video_uri")
    private String videoUri = "";
    @SerializedName("active")
    private boolean active = true;
    @SerializedName("genres")
    private ArrayList<Integer> genres = new ArrayList<Integer>();

    public static final Creator<ArcadeGame> CREATOR = new Creator<ArcadeGame>() {
        @Override
        public ArcadeGame createFromParcel(Parcel in) {
            return new ArcadeGame(in);
        }

        @Override
        public ArcadeGame[] newArray(int size) {
            return new ArcadeGame[size];
        }
    };

    public ArcadeGame() {

    }

    /**
     * Reads in exactly the order writeToParcel writes: three strings, two ints, three strings, a
     * byte, then the genre list.
     */
    public ArcadeGame(Parcel in){
        this();
        identifier = in.readString();
        name = in.readString();
        difficulty = in.readString();
        maxPlayers = in.readInt();
        companyId = in.readInt();
        coverImage = in.readString();
        infoImage = in.readString();
        videoUri = in.readString();
        // Any nonzero byte reads as true, and writeToParcel writes only 1 or 0.
        active = in.readByte() != 0;
        // The genre ids travel as one serialized ArrayList, and the cast restores the generic type
        // that the parcel does not record.
        genres = (ArrayList<Integer>)in.readSerializable();

    }

    @Override
    public int compareTo(ArcadeGame c) {
        // Case is ignored, so names that differ only in case compare as 0.
        return getName().compareToIgnoreCase(c.getName());
    }

    public String getCoverImage(){
        return coverImage;
    }

    public void setCompanyId(int id){
        companyId = id;

    }

    public void setCoverImage(String imagePath){
        coverImage = imagePath;
    }

    public String getDifficulty(){
        return difficulty;
    }

    public void setInfoImage(String infoImage){
        this.infoImage = infoImage;
    }

    public String getIdentifier(){
        return identifier;
    }

    public String getName(){
        return name;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public ArrayList<Integer> getGenres() {
        return genres;
    }

    public String getInfoImage(){
        return infoImage;
    }

    public int getMaxPlayers(){
        return  maxPlayers;
    }

    public String getVideoUri(){
        return videoUri;
    }

    public boolean isActive() {
        return active;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(identifier);
        dest.writeString(name);
        dest.writeString(difficulty);
        dest.writeInt(maxPlayers);
        dest.writeInt(companyId);
        dest.writeString(coverImage);
        dest.writeString(infoImage);
        dest.writeString(videoUri);
        dest.writeByte(active ? (byte) 1 : (byte) 0);
        dest.writeSerializable(genres);
    }
}
