/*
 * Holds ten values about one user (identifiers, avatar URL, sex, privacy, three counters,
 * videoRose and an exchange price) and passes them through Parcels. Unset ints default to -1 and
 * reference fields to null, so the no-argument constructor yields an instance made only of
 * placeholders. writeToParcel and CREATOR.createFromParcel share one fixed order of ten values.
 * The one type change on the way is exchangeprice, a nullable Float written as a primitive float.
 */
package com.zennetra.meiliao.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 个人用户主页信息实体类
 */
public class UserKeyEntity extends Entity implements Parcelable{

	private static final long serialVersionUID = 6639121018611937529L;
	
	/**
	 * -1 marks an int that was never set, which keeps it apart from a real 0; a parcel round trip
	 * keeps -1 unchanged.
	 */
	private String Uid =null;
	private String Mhash =null;
	private String avatarUrl =null;
	private int Sex =-1;
	private int Privacy =-1;
	/**
	 * Boxed so the price can be absent. After parcelling, a null arrives as 0.0, so the receiver
	 * cannot tell "unset" apart from zero.
	 */
	private Float exchangeprice =null;
	private int videoRose =-1 ;
	private int Positive = -1;
	private int Moderate =-1;
	private int Negative =-1;
	
	
	
	public static final String PRIVACY = "privacy";
	public static final String UID ="uid";
	public static final String MHASH ="mhash";
	public static final String SEX = "sex";
	/**
	 * Key texts for four fields; PHOTO's text is "avatarUrl".
	 */
	public static final String PHOTO = "avatarUrl";
	
	public UserKeyEntity(){
		
	}
	
	/**
	 * Argument order differs from field declaration order: the three counters come before
	 * videoRose and exchangeprice. createFromParcel passes its locals by this position.
	 */
	public UserKeyEntity(String Uid,String Mhash,String avatarUrl,
			int Sex,int Privacy ,int Positive, int Moderate, int Negative,int videoRose,Float exchangeprice){
		this.Uid = Uid;
		this.avatarUrl = avatarUrl;
		this.Mhash = Mhash;
		this.Sex = Sex;
		this.Privacy = Privacy;
		this.Positive = Positive;
		this.Moderate = Moderate ;
		this.Negative = Negative;
		this.videoRose = videoRose;
		this.exchangeprice = exchangeprice;
	}
	
	
	
	public Float getexchangeprice() {
		return exchangeprice;
	}

	public void setexchangeprice(Float exchangeprice) {
		this.exchangeprice = exchangeprice;
	}

	public int getPositive() {
		return Positive;
	}
	public void setPositive(int Positive) {
		this.Positive = Positive;
	}
	public int getVideoRose() {
		return videoRose;
	}
	public void setVideoRose(int videoRose) {
		this.videoRose = videoRose;
	}
	public int getModerate() {
		return Moderate;
	}
	public void setModerate(int Moderate) {
		this.Moderate = Moderate;
	}
	public int getNegative() {
		return Negative;
	}
	public void setNegative(int Negative) {
		this.Negative = Negative;
	}
	public String getUid() {
		return Uid;
	}
	public void setUid(String Uid) {
		this.Uid = Uid;
	}
	public int getSex() {
		return Sex;
	}
	public void setSex(int Sex) {
		this.Sex = Sex;
	}
	public int getPrivacy() {
		return Privacy;
	}
	public void setPrivacy(int Privacy) {
		this.Privacy = Privacy;
	}
	public String getMhash() {
		return Mhash;
	}
	public void setMhash(String Mhash) {
		this.Mhash = Mhash;
	}

	public String getavatarUrl() {
		return avatarUrl;
	}
	
	public void setavatarUrl(String avatarUrl) {
		this.avatarUrl = avatarUrl;
	}
	
	public static final Parcelable.Creator<UserKeyEntity> CREATOR = new Parcelable.Creator<UserKeyEntity>()
    {

        @Override
        public UserKeyEntity createFromParcel(Parcel source)
        {
        	String uid = source.readString();
        	String hash = source.readString();
        	String avatarUrl = source.readString();
        	int Sex = source.readInt();
        	int Privacy = source.readInt();
        	int Positive = source.readInt();
        	int Moderate = source.readInt();
        	int Negative =source.readInt();
        	int videoRose =source.readInt();
        	// readFloat returns a primitive that autoboxing wraps, so exchangeprice is never null
        	// here; an unset price written as 0f reads back as 0.0.
        	Float exchangeprice = source.readFloat();
            UserKeyEntity people = new UserKeyEntity(uid, hash,avatarUrl, Sex, Privacy,Positive,Moderate,Negative,videoRose,exchangeprice);
            return people;
        }

        @Override
        public UserKeyEntity[] newArray(int size)
        {
            return new UserKeyEntity[size];
        }

    };
	@Override
	public int describeContents() {
		// No file descriptors in the parcel.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(this.Uid);
        dest.writeString(this.Mhash);
        dest.writeString(this.avatarUrl);
        dest.writeInt(this.Sex);
        dest.writeInt(this.Privacy);
        dest.writeInt(this.Positive);
        dest.writeInt(this.Moderate);
        dest.writeInt(this.Negative);
        dest.writeInt(this.videoRose);
        // createFromParcel reads a float last, so one must always be written
        dest.writeFloat(this.exchangeprice != null ? this.exchangeprice : 0f);
	}
}
