/*
 * Holds one row of a message list: the peer uid, a message id kept as a String, an unread count,
 * sex, avatar, name, the message text and a time string. It travels as a Parcelable. The parcel
 * holds puid, mid, avatar and name, then the two ints, then msg and time. The constructor instead
 * takes time before msgnum and msg, and sex last. createFromParcel reads in parcel order and
 * rearranges the values for the constructor.
 */
package com.zennetra.meiliao.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class MsgListEntity extends Entity implements Parcelable{

    private String puid;
    /**
     * The id is a String here, whereas MsgEntity keeps its mid as a long.
     */
    private String mid;
    private int msgnum;
    private int msex;
    private String avatar;
    private String name;
    private String msg;
    private String time;
    
    
    /**
     * There is no key constant for mid, and SEX matches the field msex.
     */
    public static final String UID ="uid";
    public static final String AVATAR ="avatar";
    public static final String NAME ="name";
    public static final String TIME ="time";
    public static final String MSG ="msg";
    public static final String MSGNUM ="msgnum";
    public static final String SEX ="sex";

    
    /**
     * The sex argument is stored in msex, and time comes before msgnum and msg, unlike the parcel
     * order.
     */
    public MsgListEntity(String puid ,String mid ,String avatar,String name,String time,int msgnum,String msg,int sex){
        this.puid = puid;
        this.mid = mid;
        this.avatar = avatar;
        this.name = name;
        this.time = time;
        this.msg = msg;
        this.msgnum = msgnum;
        this.msex = sex;
    } 
    
    public MsgListEntity(){
        
    }
    
    public String getPuid() {
        return puid;
    }
    public void setPuid(String puid) {
        this.puid = puid;
    }
    
    public String getmid() {
        return mid;
    }
    public void setmid(String mid) {
        this.mid = mid;
    }

    public String getAvatar() {
        return avatar;
    }
    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }
    
    /**
     * The getter and setter names use MsgNum while the field is msgnum; getSex and setSex likewise
     * read and write msex.
     */
    public int getMsgNum() {
        return msgnum;
    }
    public void setMsgNum(int msgnum) {
        this.msgnum = msgnum;
    }
    
    public int getSex() {
        return msex;
    }
    public void setSex(int sex) {
        this.msex = sex;
    }
    
    public String getName() {
        return name;
    }
    public void setName(String name) {
        this.name = name;
    }
    
    public String getMsg() {
        return msg;
    }
    public void setMsg(String msg) {
        this.msg = msg;
    }
    
    public String getTime() {
        return time;
    }
    public void setTime(String time) {
        this.time = time;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order is puid, mid, avatar, name, msgnum, msex, msg, time, and createFromParcel
        // reads back in this same order.
        dest.writeString(puid);
        dest.writeString(mid);
        dest.writeString(avatar);
        dest.writeString(name);
        dest.writeInt(msgnum);
        dest.writeInt(msex);
        dest.writeString(msg);
        dest.writeString(time);
        
    }
    
    public static final Parcelable.Creator<MsgListEntity> CREATOR = new Creator<MsgListEntity>() {  
        
        @Override  
        public MsgListEntity createFromParcel(Parcel source) {  
            String puid =  source.readString();  
            String mid =  source.readString();  
            String avatar =  source.readString();  
            String name =  source.readString();
            int msgnum =  source.readInt();;
            int msex =  source.readInt();;
            String msg =  source.readString();  
            String time =  source.readString();  
      
        
            // The values are passed in constructor order, so time moves ahead of msgnum and msex
            // moves to the end, where it fills the sex parameter.
            MsgListEntity people = new MsgListEntity( puid , mid ,avatar ,name ,time ,msgnum ,msg ,msex);  
          
        return people;  
        }  
        
        @Override  
        public MsgListEntity[] newArray(int size) {  
            return new MsgListEntity[size];  
        }  
    };
}
