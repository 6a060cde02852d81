/*
 * Holds one followed-user record and moves it between Android components as a Parcelable. It has a
 * single ten-argument constructor and a getter and setter for each field. The parcel stores the
 * five strings (uid, fuid, avatar, name, address) followed by the five ints (focusType, sexs,
 * birthYear, height, weight). This is the same order the constructor takes, so createFromParcel
 * reads each value and passes the values straight through. The string constants are keys, several
 * of which differ from the field names.
 */
package com.zennetra.meiliao.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One followed-user entry: uid and fuid, avatar, name and address, plus int focus type, sex, birth year,
 * height and weight.
 */
public class FocusEntity extends  Entity implements Parcelable{

    private String uid;
    private String fuid;
    private String avatar;
    private String name;
    private String address;
    private int focusType;
    private int sexs;
    private int birthYear;
    private int height;
    private int weight;
    
    /**
     * Key names do not always match fields: AVATAR is avatarUrl, NAME is nickname and AGE is
     * birthyear. PROVINCE, CITY and TEXT have no field of their own, because the entity keeps a
     * single address string.
     */
    public static final String UID ="uid";
    public static final String FUID ="fuid";
    public static final String AVATAR ="avatarUrl";
    public static final String NAME ="nickname";
    public static final String PROVINCE ="province";
    public static final String CITY ="city";
    public static final String SEXS ="sex";
    public static final String FOCUSTYPE ="focusType";
    public static final String AGE ="birthyear";
    public static final String HEIGHT ="height";
    public static final String WEIGHT ="weight";
    public static final String TEXT ="text";
    
    /**
     * The only constructor, so every value must be supplied; focustype comes before sex, and a
     * swapped pair of ints compiles without error.
     */
    public FocusEntity(String uid ,String  fuid ,String avatar,
            String name,String address,int focustype,int sex,int birthYear,int height,int weight){
        
        this.uid = uid;
        this.fuid = fuid;
        this.avatar = avatar;
        this.name = name;
        this.address = address;
        this.focusType = focustype;
        this.sexs = sex;
        this.birthYear = birthYear;
        this.height = height;
        this.weight = weight;
        
    } 
    
    public String getUid() {
        return uid;
    }
    public void setUid(String uid) {
        this.uid = uid;
    }
    
    /**
     * The getter is spelled getfuid with a lower-case f while the setter is setFuid, so callers
     * must use these exact names.
     */
    public String getfuid() {
        return fuid;
    }
    public void setFuid(String fuid) {
        this.fuid = fuid;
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
    
    public int getFocusType() {
        return focusType;
    }
    public void setFocusType(int focusType) {
        this.focusType = focusType;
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

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes the strings first and then the ints; createFromParcel reads in the same sequence,
        // and reordering only one side would shift every later value into the wrong field.
        dest.writeString(uid);
        dest.writeString(fuid);
        dest.writeString(avatar);
        dest.writeString(name);
        dest.writeString(address);
        dest.writeInt(focusType);
        dest.writeInt(sexs);
        dest.writeInt(birthYear);
        dest.writeInt(height);
        dest.writeInt(weight);
        
    }
    
    public static final Parcelable.Creator<FocusEntity> CREATOR = new Creator<FocusEntity>() {  
        
        @Override  
        public FocusEntity createFromParcel(Parcel source) {  
        String uid =  source.readString();  
        String fuid = source.readString();
        String avatar =  source.readString();  
        String name =  source.readString();  
        String address =  source.readString();  
        int focusType =  source.readInt();;
        int sexs =  source.readInt();;
        int birthYear =  source.readInt();;
        int height =  source.readInt();;
        int weight =  source.readInt();;
        
        // The read order equals the constructor's parameter order, so the values pass through
        // unchanged.
        FocusEntity people = new FocusEntity( uid , fuid ,avatar, name, address, focusType, sexs, birthYear, height, weight);  
        return people;  
        }  
        
        @Override  
        public FocusEntity[] newArray(int size) {  
            return new FocusEntity[size];  
        }  
    };
}
