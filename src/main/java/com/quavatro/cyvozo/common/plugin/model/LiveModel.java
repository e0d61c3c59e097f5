/*
 * Describes one live room as a flat set of public fields. Small predicates classify the room by
 * live_type, extend_type and rotate, and equals and hashCode apply an identity rule. Identity is
 * normally the id string, but when this model's isByFilterCreatorId is set and its creator has a
 * positive id, the creator's id is used instead. writeToParcel and the Parcel constructor copy
 * each field declared here in one matching sequence, and nested models are parceled through their
 * own CREATORs.
 */
package com.quavatro.cyvozo.common.plugin.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import app.login.LoginManager;

import java.util.ArrayList;

public class LiveModel extends BaseModel implements Parcelable {

    public static final long serialVersionUID = 1L;

    public int fromUid;

    public String image;

    public UserModel creator;

    public int link;

    /**
     * Starts as an empty string because hashCode and equals call methods on id, so it must stay
     * non-null for them to work.
     */
    public String id = "";

    public int online_users;

    public String share_addr;

    public int slot;

    public String token;

    public String live_type;

    public String tab_key;

    public String buz_url;

    public int show_id = 0;

    public String stream_addr;

    public int multi;

    public String city;

    public int position;

    public AdrModel link_info;

    public int record_seconds;

    public int optimal = 0;

    public int pic;

    public LiveActiveInfoModel act_info;

    public String name;


    public String sub_live_type;

    public int status;

    public static final String AUDIO_LIVE = "audiolive";

    public static final String AUDIO_CLUB = "residentlive";

    public static final String CHANNEL_LIVE = "public";

    public static final String NEWBIE_LIVE = "newbie";

    public static final String FRIEND_LIVE = "friendlive";


    public int nopic_line_color;

    public static final int AUDIO_ROOM_ID = 400;
    public static final int AUDIO_CLUB_ROOM_ID = 600;

    public String rec;

    public String publish_addr;

    public int ptype;

    public int room_id;

    public static final String GAME_KEY = "game";

    /**
     * Declared defaults such as pub_stat = 1, optimal = 0 and bgIndex = -1 hold only for models
     * built with the no-arg or boolean constructor. The Parcel constructor overwrites them with
     * the parceled values.
     */
    public int pub_stat = 1;

    public String recommend_reason;

    public String distance = "";

    public String record_url;

    public int rotate;

    public int tag_id;

    public int group;

    public ArrayList<Resource> like;

    public boolean playPreLive;

    public int pub;

    public int top;

    /**
     * Switches equals and hashCode to compare by creator id. The flag is parceled, so the mode
     * survives a round trip.
     */
    public boolean isByFilterCreatorId = false;

    public int landscape;

    public String create_time;

    /**
     * Set through the boolean constructor or read from a Parcel. Nothing else in this class
     * changes it.
     */
    public boolean isNull = false;

    public static final String NORNAL_LIVE = "normal_live";

    public ExtraPubInfo extra_pubinfo;

    public int channel_id;

    public String bg_image;

    public String text;

    public String channel_tag;

    public NewbieModel newbie;

    public String extend_type;

    public LiveauthModel liveauth;

    public String friend_rand_id;

    public TagsBean tags;

    public boolean first_create;

    public String share_desc;

    public long sync_key;

    public CreatorLiveLabelModel extra;

    public int bgIndex = -1;
    public boolean isLock = false;

    /**
     * 是否是收藏的直播间
     */
    public boolean isFavorite = false;

    public UserModel share_user;

    public String desc;

    public String color;

    public String room_title;

    public String start;

    public String end;

    public String stime;

    public String etime;

    public int is_collect;

    public RoomBgInfo bg;

    public boolean isWideScreen() {
        // Only rotate == 1 counts as wide, so 0, 2 or any other value returns false.
        return rotate == 1;
    }

    public boolean isHqRoom() {
        // The match is case-insensitive, so "HQ" also matches. A null extend_type returns false,
        // because equalsIgnoreCase treats null as unequal.
        return "hq".equalsIgnoreCase(extend_type);
    }

    public boolean isMultiWithNewUi() {
        return false;
    }

    public boolean isMultiLive() {
        // A null or empty live_type returns false. Otherwise only an exact, case-sensitive match
        // with FRIEND_LIVE counts.
        if (!TextUtils.isEmpty(live_type)) {
            return TextUtils.equals(FRIEND_LIVE, live_type);
        }
        return false;
    }

    public boolean isAudioClub() {
        if (!TextUtils.isEmpty(live_type)) {
            return TextUtils.equals(AUDIO_CLUB, live_type);
        }
        return false;
    }

    public boolean isNewBie() {
        // TextUtils.equals tolerates null, so a missing live_type simply yields false.
        return TextUtils.equals(NEWBIE_LIVE, live_type);
    }

    public boolean isPublic() {
        return TextUtils.equals(CHANNEL_LIVE, live_type);

    }

    public boolean isCreator() {
        // Without a creator there is no owner to match, so the method returns false. Otherwise the
        // user must be logged in and the login uid must equal creator.id.
        if (this.creator == null) {
            return false;
        }
        return LoginManager.getInstance().isLoggedIn() && this.creator.id == LoginManager.getInstance().getUid();
    }

    public LiveModel() {
    }

    @Override
    public int hashCode() {
        // Kept in line with equals: in creator mode with a positive id the hash is creator.id
        // itself, so creator.id 42 gives 42. A creator id of 0 or below, a missing creator or the
        // mode being off all fall back to the id string's hash.
        if (isByFilterCreatorId && creator != null && creator.id > 0) {
            return creator.id;
        }
        return id.hashCode();
    }

    /**
     * The mode is read from this object's isByFilterCreatorId only. In that mode, with a positive
     * creator id, two models are equal when their creators share that id, and a missing creator
     * on the other side means unequal.
     */
    @Override
    public boolean equals(Object o) {
        if (o == null) {
            return false;
        }
        if (this == o) {
            return true;
        }
        if (o instanceof LiveModel == false) {
            return false;
        }
        if (isByFilterCreatorId && creator != null && creator.id > 0) {
            UserModel otherCreator = ((LiveModel) o).creator;
            return otherCreator != null && creator.id == otherCreator.id;
        }
        // Fallback used when the mode is off, the creator is missing or its id is not positive:
        // the id strings must match exactly.
        return this.id.equals(((LiveModel) o).id);
    }

    public LiveauthModel getLiveauthModel() {
        return liveauth;
    }

    /**
     * Leaves every field at its declared default and sets only isNull.
     */
    public LiveModel(boolean isNullParam) {
        this.isNull = isNullParam;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Parcel data is positional, so the Parcel constructor must read the same types in the
        // same order. A new field has to be added at the same spot on both sides, or every later
        // read shifts.
        dest.writeInt(this.slot);
        // writeParcelable records the class name before the data, so a null nested model
        // round-trips as null. On the reading side, readParcelable needs a class loader to find
        // that class.
        dest.writeParcelable(this.creator, flags);
        dest.writeString(this.id);
        dest.writeInt(this.show_id);
        dest.writeString(this.city);
        dest.writeString(this.image);
        dest.writeString(this.name);
        dest.writeInt(this.multi);
        dest.writeInt(this.link);
        dest.writeInt(this.online_users);
        dest.writeInt(this.status);
        dest.writeString(this.stream_addr);
        dest.writeString(this.sub_live_type);
        dest.writeInt(this.optimal);
        dest.writeInt(this.room_id);
        dest.writeString(this.publish_addr);
        dest.writeString(this.share_addr);
        dest.writeInt(this.top);
        dest.writeInt(this.pub);
        dest.writeInt(this.pic);
        dest.writeInt(this.pub_stat);
        dest.writeInt(this.nopic_line_color);
        dest.writeString(this.rec);
        dest.writeString(this.record_url);
        dest.writeString(this.buz_url);
        dest.writeInt(this.record_seconds);
        dest.writeString(this.create_time);
        dest.writeInt(this.group);
        dest.writeString(this.distance);
        dest.writeInt(this.position);
        dest.writeInt(this.rotate);
        dest.writeInt(this.landscape);
        dest.writeInt(this.tag_id);
        dest.writeString(this.token);
        dest.writeInt(this.fromUid);
        dest.writeParcelable(this.extra, flags);
        dest.writeString(this.recommend_reason);
        dest.writeString(this.live_type);
        dest.writeString(this.tab_key);
        dest.writeParcelable(this.link_info, flags);
        dest.writeParcelable(this.act_info, flags);
        dest.writeInt(this.ptype);
        // Booleans are stored as one byte, 1 or 0, and read back as != 0.
        dest.writeByte(this.isByFilterCreatorId ? (byte) 1 : (byte) 0);
        // writeTypedList omits class names, so reading needs Resource.CREATOR. A null list is
        // written as length -1 and comes back as null from createTypedArrayList.
        dest.writeTypedList(this.like);
        dest.writeByte(this.playPreLive ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isNull ? (byte) 1 : (byte) 0);
        dest.writeParcelable(this.extra_pubinfo, flags);
        dest.writeInt(this.channel_id);
        dest.writeString(this.bg_image);
        dest.writeString(this.text);
        dest.writeString(this.channel_tag);
        dest.writeParcelable(this.newbie, flags);
        dest.writeString(this.extend_type);
        dest.writeParcelable(this.liveauth, flags);
        dest.writeString(this.friend_rand_id);
        dest.writeParcelable(this.tags, flags);
        dest.writeByte(this.first_create ? (byte) 1 : (byte) 0);
        dest.writeString(this.share_desc);
        dest.writeLong(this.sync_key);
        dest.writeInt(this.bgIndex);
        dest.writeByte(this.isLock ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isFavorite ? (byte) 1 : (byte) 0);
        dest.writeParcelable(this.share_user, flags);
        dest.writeString(this.desc);
        dest.writeString(this.color);
        dest.writeString(this.room_title);
        dest.writeString(this.start);
        dest.writeString(this.end);
        dest.writeString(this.stime);
        dest.writeString(this.etime);
        dest.writeInt(this.is_collect);
        dest.writeParcelable(this.bg, flags);
    }

    public LiveModel(Parcel in) {
        this.slot = in.readInt();
        // Each readParcelable call passes the class loader of the expected type, so the class
        // named in the Parcel can be resolved.
        this.creator = in.readParcelable(UserModel.class.getClassLoader());
        this.id = in.readString();
        this.show_id = in.readInt();
        this.city = in.readString();
        this.image = in.readString();
        this.name = in.readString();
        this.multi = in.readInt();
        this.link = in.readInt();
        this.online_users = in.readInt();
        this.status = in.readInt();
        this.stream_addr = in.readString();
        this.sub_live_type = in.readString();
        this.optimal = in.readInt();
        this.room_id = in.readInt();
        this.publish_addr = in.readString();
        this.share_addr = in.readString();
        this.top = in.readInt();
        this.pub = in.readInt();
        this.pic = in.readInt();
        this.pub_stat = in.readInt();
        this.nopic_line_color = in.readInt();
        this.rec = in.readString();
        this.record_url = in.readString();
        this.buz_url = in.readString();
        this.record_seconds = in.readInt();
        this.create_time = in.readString();
        this.group = in.readInt();
        this.distance = in.readString();
        this.position = in.readInt();
        this.rotate = in.readInt();
        this.landscape = in.readInt();
        this.tag_id = in.readInt();
        this.token = in.readString();
        this.fromUid = in.readInt();
        this.extra = in.readParcelable(CreatorLiveLabelModel.class.getClassLoader());
        this.recommend_reason = in.readString();
        this.live_type = in.readString();
        this.tab_key = in.readString();
        this.link_info = in.readParcelable(AdrModel.class.getClassLoader());
        this.act_info = in.readParcelable(LiveActiveInfoModel.class.getClassLoader());
        this.ptype = in.readInt();
        this.isByFilterCreatorId = in.readByte() != 0;
        this.like = in.createTypedArrayList(Resource.CREATOR);
        this.playPreLive = in.readByte() != 0;
        this.isNull = in.readByte() != 0;
        this.extra_pubinfo = in.readParcelable(ExtraPubInfo.class.getClassLoader());
        this.channel_id = in.readInt();
        this.bg_image = in.readString();
        this.text = in.readString();
        this.channel_tag = in.readString();
        this.newbie = in.readParcelable(NewbieModel.class.getClassLoader());
        this.extend_type = in.readString();
        this.liveauth = in.readParcelable(LiveauthModel.class.getClassLoader());
        this.friend_rand_id = in.readString();
        this.tags = in.readParcelable(TagsBean.class.getClassLoader());
        this.first_create = in.readByte() != 0;
        this.share_desc = in.readString();
        this.sync_key = in.readLong();
        this.bgIndex = in.readInt();
        this.isLock = in.readByte() != 0;
        this.isFavorite = in.readByte() != 0;
        this.share_user = in.readParcelable(UserModel.class.getClassLoader());
        this.desc = in.readString();
        this.color = in.readString();
        this.room_title = in.readString();
        this.start = in.readString();
        this.end = in.readString();
        this.stime = in.readString();
        this.etime = in.readString();
        this.is_collect = in.readInt();
        this.bg = in.readParcelable(RoomBgInfo.class.getClassLoader());
    }

    /**
     * Lets Android rebuild a LiveModel from a Parcel and allocate typed arrays of it.
     */
    public static final Parcelable.Creator<LiveModel> CREATOR = new Parcelable.Creator<LiveModel>() {
        @Override
        public LiveModel createFromParcel(Parcel source) {
            return new LiveModel(source);
        }

        @Override
        public LiveModel[] newArray(int size) {
            return new LiveModel[size];
        }
    };
}
