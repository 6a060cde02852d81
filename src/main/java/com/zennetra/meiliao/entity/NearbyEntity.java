/*
 * Holds one nearby-user record and moves it between Android components as a Parcelable. It has a
 * single ten-argument constructor and a getter and setter for each field. The parcel stores four
 * strings (uid, avatar, name, address), then five ints (videonum, sexs, birthYear, height,
 * weight), then distance as a final string. The constructor takes the same order, so
 * createFromParcel passes each value it reads straight through. The key constants share several
 * names with FocusEntity, such as avatarUrl, nickname and birthyear.
 */
package com.zennetra.meiliao.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One nearby-user entry: uid, avatar, name, address, video count, sex, birth year, height, weight, and
 * distance kept as a String.
 */
public class NearbyEntity extends Entity implements Parcelable{

    
    private String uid;
    private String avatar;
    private String name;
    private String address;
    private int videonum;
    private int sexs;
    private int birthYear;
    private int height;
    private int weight;
    /**
     * Stored as text and parcelled with writeString; no numeric conversion happens in this class.
     */
    private String distance;
    
    /**
     * There is no ADDRESS key; PROVINCE and CITY are separate keys while the entity holds one
     * address string. VIDEONUM and DISTANCE are the keys FocusEntity lacks.
     */
    public static final String UID ="uid";
    public static final String SEXS ="sex";
    public static final String AGE ="birthyear";
    public static final String AVATAR ="avatarUrl";
    public static final String NAME ="nickname";
    public static final String PROVINCE ="province";
    public static final String CITY ="city";
    public static final String HEIGHT ="height";
    public static final String WEIGHT ="weight";
    public static final String DISTANCE ="distance";
    public static final String VIDEONUM ="videonum";
    
    /**
     * The only constructor, so every field must be given; the five ints are all plain int, so a
     * swapped height and weight still compiles.
     */
    public NearbyEntity(String uid,String avatar,String name ,String address,
            int videonum,int sex ,int birthYear,int height,int weight,String distance){
        
        this.uid = uid;
        this.avatar = avatar;
        this.name = name;
        this.address = address;
        this.videonum = videonum;
        this.sexs = sex;
        this.birthYear = birthYear;
        this.height = height;
        this.weight = weight;
        this.distance = distance;
    } 
    
    public String getUid() {
        return uid;
    }
    public void setUid(String uid) {
        this.uid = uid;
    }
    
    public String getAvatar() {
        return avatar;
    }
    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }
    
    public String getName() {
        return name;
    }
    public void setName(String name) {
        this.name = name;
    }
    
    public String getAddress() {
        return address;
    }
    public void setAddress(String address) {
        this.address = address;
    }
    
    public int getVideoNum() {
        return videonum;
    }
    public void setVideoNum(int videonum) {
        this.videonum = videonum;
    }
    
    public int getSexs() {
        return sexs;
    }
    public void setSexs(int sexs) {
        this.sexs = sexs;
    }
    
    public int getBirthYear() {
        return birthYear;
    }
    public void setBirthYear(int birthYear) {
        this.birthYear = birthYear;
    }
    
    public int getHeight() {
        return height;
    }
    public void setHeight(int height) {
        this.height = height;
    }
    
    public int getWeight() {
        return weight;
    }
    public void setWeight(int weight) {
        this.weight = weight;
    }
    
    public String getDistance() {
        return distance;
    }
    public void setDistance(String distance) {
        this.distance = distance;
    }

    
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Distance is written last as a string after the five ints, and createFromParcel must keep
        // that exact sequence or the ints and strings shift into the wrong fields.
        dest.writeString(uid);
        dest.writeString(avatar);
        dest.writeString(name);
        dest.writeString(address);
        dest.writeInt(videonum);
        dest.writeInt(sexs);
        dest.writeInt(birthYear);
        dest.writeInt(height);
        dest.writeInt(weight);
        dest.writeString(distance);
        
    }
    
    public static final Parcelable.Creator<NearbyEntity> CREATOR = new Creator<NearbyEntity>() {  
        
        @Override  
        public NearbyEntity createFromParcel(Parcel source) {  
        String uid =  source.readString();  
        String avatar =  source.readString();  
        String name =  source.readString();  
        String address =  source.readString();  
        int videonum =  source.readInt();;
        int sexs =  source.readInt();;
        int birthYear =  source.readInt();;
        int height =  source.readInt();;
        int weight =  source.readInt();;
        String distance =  source.readString();
        
        // The read order equals the constructor's parameter order, so no rearranging is needed
        // here.
        NearbyEntity people = new NearbyEntity( uid , avatar, name, address, videonum, sexs, birthYear, height, weight,distance);  
        return people;  
        }  
        
        @Override  
        public NearbyEntity[] newArray(int size) {  
            // Returns an array of the requested size with every slot null.
            return new NearbyEntity[size];  
        }  
    };
}
