/*
 * Holds call settings for one account: three int values for sound, shake and video, plus a phone
 * number and a password. It can be filled through the full constructor, or built empty and filled
 * with setters. It travels between Android components as a Parcelable. The three ints are written
 * first and the two strings after them. createFromParcel reads them back in that same order and
 * then rearranges them into the constructor's argument order. The string constants are lower-case
 * keys named after each field.
 */
package com.zennetra.meiliao.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class CallEntity extends Entity implements Parcelable{

    private int Sound;
    private int Shake;
    private int Video;
    private String Phonenum;
    private String Password;
    
    public static final String SOUND ="sound";
    public static final String SHAKE ="shake";
    public static final String VIDEO ="video";
    public static final String PHONENUM ="phonenum";
    public static final String PASSWORD ="password";
    
    /**
     * Leaves the three ints at 0 and both strings null until the setters are called.
     */
    public CallEntity(){
        
    }
    
    
    
    /**
     * Strings come first here, while the parcel stores the ints first, so any change to either
     * order must be matched in createFromParcel.
     */
    public CallEntity(String phonenum , String  password ,int sound, int shake, int video){
        
    	this.Sound = sound;
    	this.Shake = shake;
    	this.Video = video;
    	this.Phonenum = phonenum;
    	this.Password = password;
    }
    
    public String getPhonenum() {
        return Phonenum;
    }
    public void setPhonenum(String phonenum) {
        this.Phonenum = phonenum;
    }
    
    public String getPassword() {
        return Password;
    }
    public void setPassword(String password) {
        this.Password = password;
    }

    
    public int getSound() {
        return Sound;
    }
    public void setSound(int sound) {
        this.Sound = sound;
    }
    
    public int getShake() {
        return Shake;
    }
    public void setShake(int shake) {
        this.Shake = shake;
    }
    
    public int getVideo() {
        return Video;
    }
    public void setVideo(int video) {
        this.Video = video;
    }
    @Override
    public int describeContents() {
        // Returns 0 because no file descriptors are written into the parcel.
        return 0;
    }
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order is Sound, Shake, Video, Phonenum, Password; createFromParcel must read in
        // exactly this order or values land in the wrong fields.
        dest.writeInt(Sound);
        dest.writeInt(Shake);
        dest.writeInt(Video);
        dest.writeString(Phonenum);
        dest.writeString(Password);
        
    }
    public static final Parcelable.Creator<CallEntity> CREATOR = new Creator<CallEntity>() {  
        
        @Override  
        public CallEntity createFromParcel(Parcel source) {  
        int Sound =  source.readInt();  
        int Shake = source.readInt();
        int Video = source.readInt();
        String Phonenum =  source.readString();  
        String Password =  source.readString();  
          
        // The values were read in parcel order, ints first, and are passed here as phone,
        // password, sound, shake, video to fit the constructor.
        CallEntity people = new CallEntity( Phonenum, Password,Sound, Shake, Video);  
          
        return people;  
        }  
        
        @Override  
        public CallEntity[] newArray(int size) {  
            // Returns an array of the requested size whose slots are all null.
            return new CallEntity[size];  
        }  
    };
}
