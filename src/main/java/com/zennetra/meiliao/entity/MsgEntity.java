/*
 * Holds one chat message: a uid, a numeric message id (mid), a peer uid (puid), content text, a
 * dateline string, and two int flags, state and istomsg. It travels as a Parcelable. The parcel
 * order is not the constructor order: content comes before puid, and istomsg comes before state.
 * createFromParcel reads in parcel order and rearranges the values when it calls the constructor.
 * An empty constructor lets the message be filled by setters instead.
 */
package com.zennetra.meiliao.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class MsgEntity extends Entity implements Parcelable{


    private String uid;
    private long mid;
    private String dateline;
    private String content;
    private String puid;
    private int state;
    private int istomsg;   
    
    /**
     * PUID maps to the key uid rather than puid; state and istomsg have no key constants.
     */
    public static final String MID ="mid";
    public static final String PUID ="uid";
    public static final String DATELINE ="dateline";
    public static final String CONTENT ="content";
    
    /**
     * Parameter order is uid, mid, puid, content, dateline, state, istomsg, which differs from the
     * parcel's content-then-puid and istomsg-then-state order.
     */
    public MsgEntity(String uid ,long mid ,String puid,String content,String dateline,int state,int istomsg){
        this.uid = uid;
        this.mid = mid;
        this.puid = puid;
        this.content = content;
        this.dateline = dateline;
        this.state = state;
        this.istomsg = istomsg;
    } 
    
    /**
     * Leaves mid, state and istomsg at 0 and every string null.
     */
    public MsgEntity(){
        
    }
    
    public String getUid() {
        return uid;
    }
    public void setUid(String uid) {
        this.uid = uid;
    }
    
    public int getIstomsg() {
        return istomsg;
    }
    public void setIstomsg(int istomsg) {
        this.istomsg = istomsg;
    }
    
    public int getState() {
        return state;
    }
    public void setState(int state) {
        this.state = state;
    }
    
    public long getMid() {
        return mid;
    }
    public void setMid(long mid) {
        this.mid = mid;
    }
    
    public String getPuid() {
        return puid;
    }
    public void setPuid(String puid) {
        this.puid = puid;
    }
    
    public String getDateline() {
        return dateline;
    }
    public void setDateline(String dateline) {
        this.dateline = dateline;
    }
    
    public String getContent() {
        return content;
    }
    public void setContent(String content) {
        this.content = content;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write sequence is uid, mid, content, puid, dateline, istomsg, state;
        // createFromParcel must read in exactly this sequence.
        dest.writeString(uid);
        dest.writeLong(mid);
        dest.writeString(content);
        dest.writeString(puid);
        dest.writeString(dateline);
        dest.writeInt(istomsg);
        dest.writeInt(state);
        
    }
    
    public static final Parcelable.Creator<MsgEntity> CREATOR = new Creator<MsgEntity>() {  
        
        @Override  
        public MsgEntity createFromParcel(Parcel source) {  
            String uid =  source.readString();  
            // The boxed Long is unboxed when passed to the long parameter; readLong returns a
            // primitive, so the unboxing cannot hit null.
            Long mid =  source.readLong();  
            String content =  source.readString();  
            String puid =  source.readString();
            String dateline =  source.readString();  
            int istomsg =  source.readInt();;
            int state =  source.readInt();;
      
        
        // The values are rearranged from parcel order into constructor order. Here puid comes
        // before content, and state comes before istomsg.
        MsgEntity people = new MsgEntity( uid ,mid, puid ,content , dateline, state,istomsg);  
          
        return people;  
        }  
        
        @Override  
        public MsgEntity[] newArray(int size) {  
            return new MsgEntity[size];  
        }  
    };
}
