/*
 * Holds one user's profile, credentials and three notification toggles, and carries them between
 * Android components as a Parcelable. The seventeen-argument constructor sets every field except
 * the toggles, which start at 0 and change only through their own setters. writeToParcel and
 * CREATOR.createFromParcel must walk the same twenty values in the same order and with the same
 * types, because a Parcel stores values by position, with no names. The public string constants
 * hold lower-case key names kept beside the fields.
 */
package com.zennetra.meiliao.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 个人用户信息实体类
 */
public class UserEntity extends Entity implements Parcelable{

	/**
	 * Same value as the one declared in UserKeyEntity.
	 */
	private static final long serialVersionUID = 6639121018611937529L;
	
	/**
	 * Each field here is both written to and read from the parcel, so a new field must go into
	 * writeToParcel and createFromParcel at the same position, or every later value shifts.
	 */
	private String Uid;
	private String Nickname;
	private String PassWord;
	private  String PhoneNumber;
	private int Sex;
	private String AvatarUrl;
	private int Avatar;
	private String City;
	private String Province;
	private int Height;
	private int Weight;
	private String Birthyear;
	private String Sign;
	private int Videonum ;
	private int Expr;
	private int Fort;
	private int Gid;
	
	/**
	 * The three toggles below are not constructor arguments, so a new instance holds 0 for each
	 * until setIsnotification, setisSound or setisVibrate is called.
	 */
	private int  Isnotification;
	private int IsSound;
	private int IsVibrate;
	
	/**
	 * Most of these spell a field's name in lower case (PASS stands for PassWord); VIEWNUM and
	 * ROSE match no field of this class.
	 */
	public static final String VIEWNUM = "viewnum";
	public static final String VIDEONUM = "videonum";
	public static final String EXPR = "expr";
	public static final String ROSE = "rose";
	public static final String PHONENUMBER = "phoneNumber";
	public static final String SIGN = "sign";
	public static final String BIRTHYEAR ="birthyear";
	public static final String WEIGHT = "weight";
	public static final String HEIGHT = "height";
	public static final String AVATAR ="avatar";
	public static final String AVATARURL = "avatarUrl";
	public static final String SEX = "sex";
	public static final String NICKNAME = "nickname";
	public static final String PASS = "pass";
	public static final String UID ="uid";
	public static final String PROVINCE = "province";
	public static final String CITY = "city";
	public static final String FORT = "fort";
	public static final String GID = "gid";

	
	/**
	 * Parameter order differs from field order: Gid comes before Fort, and Province before City.
	 * createFromParcel passes its locals by this position, so reordering two parameters of the
	 * same type would silently swap their values.
	 */
	public UserEntity(String Uid,String Nickname,String PassWord,
			String PhoneNumber,int Sex,String AvatarUrl,int Avatar,
			int Height,int Weight,String Birthyear,String Sign,int Videonum,
			int Expr,int Gid,int Fort,String Province,String City){
		this.Uid = Uid;
		this.Nickname = Nickname;
		this.PassWord = PassWord;
		this.PhoneNumber = PhoneNumber;
		this.Sex = Sex;
		this.AvatarUrl = AvatarUrl;
		this.Avatar = Avatar;
		this.Height = Height;
		this.Weight = Weight;
		this.Birthyear = Birthyear;
		this.Sign = Sign;
		this.Videonum = Videonum;
		this.Expr = Expr;
		this.Gid = Gid;
		this.Fort = Fort;
		this.City = City;
		this.Province = Province; 
	}
	
	public String getCity() {
		return City;
	}
	public void setCity(String City) {
		this.City = City;
	}
	public String getProvince() {
		return Province;
	}
	public void setProvince(String Province) {
		this.Province = Province;
	}
	public String getUid() {
		return Uid;
	}
	public void setUid(String Uid) {
		this.Uid = Uid;
	}
	public String getNickname() {
		return Nickname;
	}
	public void setNickname(String Nickname) {
		this.Nickname = Nickname;
	}
	public String getPassWord() {
		return PassWord;
	}
	public void setPassWord(String PassWord) {
		this.PassWord = PassWord;
	}
	public String getPhoneNumber() {
		return PhoneNumber;
	}
	public void setPhoneNumber(String PhoneNumber) {
		this.PhoneNumber = PhoneNumber;
	}
	public String getAvatarUrl() {
		return AvatarUrl;
	}
	public void setAvatarUrl(String AvatarUrl) {
		this.AvatarUrl = AvatarUrl;
	}
	public int getAvatar() {
		return Avatar;
	}
	public void setAvatar(int Avatar) {
		this.Avatar = Avatar;
	}
	public int getSex() {
		return Sex;
	}
	public void setSex(int Sex) {
		this.Sex = Sex;
	}
	public int getHeight() {
		return Height;
	}
	public void setHeight(int Height) {
		this.Height = Height;
	}
	public int getWeight() {
		return Weight;
	}
	public void setWeight(int Weight) {
		this.Weight = Weight;
	}
	public String getBirthyear() {
		return Birthyear;
	}
	public void setBirthyear(String Birthyear) {
		this.Birthyear = Birthyear;
	}
	public String getSign() {
		return Sign;
	}
	public void setSign(String Sign) {
		this.Sign = Sign;
	}
	public int getVideonum() {
		return Videonum;
	}
	public void setVideonum(int Videonum) {
		this.Videonum = Videonum;
	}
	public int getExpr() {
		return Expr;
	}
	public void setExpr(int Expr) {
		this.Expr = Expr;
	}
	public int getFort() {
		return Fort;
	}
	public void setFort(int Fort) {
		this.Fort = Fort;
	}
	public int getGid() {
		return Gid;
	}
	public void setGid(int Gid) {
		this.Gid = Gid;
	}
	
	public int getIsnotification() {
		return Isnotification;
	}

	public void setIsnotification(int Isnotification) {
		this.Isnotification = Isnotification;
	}
	
	
	public int getIsSound() {
		return IsSound;
	}

	public void setisSound(int IsSound) {
		this.IsSound = IsSound;
	}
	
	public int getIsVibrate() {
		return IsVibrate;
	}

	public void setisVibrate(int IsVibrate) {
		this.IsVibrate = IsVibrate;
	}

	
	public static final Parcelable.Creator<UserEntity> CREATOR = new Parcelable.Creator<UserEntity>()
    {

        @Override
        public UserEntity createFromParcel(Parcel source)
        {
        	// Reads must mirror writeToParcel exactly; if, for example, Sex were read before
        	// PhoneNumber, each value from that point on would be taken from the wrong slot.
        	String Uid = source.readString();
        	String Nickname = source.readString();
        	String PassWord = source.readString();
        	String PhoneNumber = source.readString();
        	int Sex = source.readInt();
        	String AvatarUrl = source.readString();
        	int Avatar = source.readInt();
        	int Height = source.readInt();
        	int Weight = source.readInt();
        	String Birthyear = source.readString();
        	String Sign = source.readString();
        	int Videonum = source.readInt();
        	int Expr = source.readInt();
        	int Gid = source.readInt();
        	int Fort = source.readInt();
        	String Province = source.readString();
        	String City = source.readString();
            UserEntity people = new UserEntity(Uid, Nickname, PassWord, PhoneNumber, Sex, AvatarUrl,
            		Avatar, Height, Weight, Birthyear, Sign, Videonum, Expr, Gid, Fort, Province, City);
            // The toggles were written after City, so they are read only after the constructor
            // call and applied through setters.
            people.setIsnotification(source.readInt());
            people.setisSound(source.readInt());
            people.setisVibrate(source.readInt());
            return people;
        }

        @Override
        public UserEntity[] newArray(int size)
        {
            // Needed by Parcelable.Creator for unparcelling arrays; it returns an array of nulls
            // of the given length.
            return new UserEntity[size];
        }

    };
	@Override
	public int describeContents() {
		// 0 declares that the parcel holds no file descriptors.
		return 0;
	}

	/**
	 * Writes seventeen values in constructor-argument order, then the three toggles: Strings and
	 * ints interleaved as createFromParcel expects them. Changing one type (writeInt to writeString)
	 * shifts every later read.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(this.Uid);
        dest.writeString(this.Nickname);
        dest.writeString(this.PassWord);
        dest.writeString(this.PhoneNumber);
        dest.writeInt(this.Sex);
        dest.writeString(this.AvatarUrl);
        dest.writeInt(this.Avatar);
        dest.writeInt(this.Height);
        dest.writeInt(this.Weight);
        dest.writeString(this.Birthyear);
        dest.writeString(this.Sign);
        dest.writeInt(this.Videonum);
        dest.writeInt(this.Expr);
        dest.writeInt(this.Gid);
        dest.writeInt(this.Fort);
        dest.writeString(this.Province);
        dest.writeString(this.City);
        // The toggles go last, matching the setter calls that follow construction in
        // createFromParcel.
        dest.writeInt(this.Isnotification);
        dest.writeInt(this.IsSound);
        dest.writeInt(this.IsVibrate);
	}
}
