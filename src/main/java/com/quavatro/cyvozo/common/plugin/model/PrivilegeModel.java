/*
 * Models a privilege payload that Gson builds from JSON, with nested beans for display and
 * authorization data, badges and an upstart icon. Each Parcelable bean writes its fields in a
 * fixed order and reads them back in that order in its Parcel constructor. The outer class nests
 * the inner beans through writeParcelable, writeList and writeSerializable. Any change to a field
 * list must be made on both sides of each write/read pair, or later reads land on the wrong bytes.
 */
package com.quavatro.cyvozo.common.plugin.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class PrivilegeModel extends BaseModel implements Parcelable {
	/**
	 * Each SerializedName key matches its field name, so the JSON key stays fixed even if a field
	 * is renamed.
	 */
	@SerializedName("good_number")
	public PrettyNumberModel good_number;
	@SerializedName("auth_privilege")
	public AuthPrivilegeBean auth_privilege;
	@SerializedName("dialog_info")
	public DialogInfoBean dialog_info;
	@SerializedName("badges")
	public List<BadgesBean> badges;
	/**
	 * This is the HeadLineBean nested in DialogInfoBean, which has only an icon. ChatInfoBean has
	 * its own, different HeadLineBean, so the two lists are not interchangeable.
	 */
	@SerializedName("head_line")
	public List<DialogInfoBean.HeadLineBean> head_line;
	@SerializedName("count_line")
	public CountLineBean count_line;
	@SerializedName("detail")
	public DetailBean detail;
	@SerializedName("chat_info")
	public ChatInfoBean chat_info;
	/**
	 * Unlike the other nested beans, UpstartBean is only Serializable, which is why writeToParcel
	 * sends it with writeSerializable rather than writeParcelable.
	 */
	@SerializedName("upstart")
	public UpstartBean upstart;

	/**
	 * Accessors cover most fields, but good_number and upstart have no getter or setter and are
	 * reached through their public fields.
	 */
	public AuthPrivilegeBean getAuth_privilege() {
		return auth_privilege;
	}

	public List<BadgesBean> getBadges() {
		return badges;
	}

	public ChatInfoBean getChat_info() {
		return chat_info;
	}

	public CountLineBean getCount_line() {
		return count_line;
	}

	public DetailBean getDetail() {
		return detail;
	}

	public DialogInfoBean getDialog_info() {
		return dialog_info;
	}

	public List<DialogInfoBean.HeadLineBean> getHead_line() {
		return head_line;
	}

	public void setAuth_privilege(AuthPrivilegeBean auth_privilege) {
		this.auth_privilege = auth_privilege;
	}

	public void setBadges(List<BadgesBean> badges) {
		this.badges = badges;
	}

	public void setChat_info(ChatInfoBean chat_info) {
		this.chat_info = chat_info;
	}

	public void setCount_line(CountLineBean count_line) {
		this.count_line = count_line;
	}

	public void setDetail(DetailBean detail) {
		this.detail = detail;
	}

	public void setDialog_info(DialogInfoBean dialog_info) {
		this.dialog_info = dialog_info;
	}

	public void setHead_line(List<DialogInfoBean.HeadLineBean> head_line) {
		this.head_line = head_line;
	}
	
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// writeParcelable records the object's class name before its contents, or a null marker,
		// so a null bean reads back as null in the constructor.
		dest.writeParcelable(this.good_number, flags);
		dest.writeParcelable(this.auth_privilege, flags);
		dest.writeParcelable(this.dialog_info, flags);
		// writeList stores the list size and then each element through writeValue, so every
		// element must be of a type Parcel can write. A null list is stored as size -1.
		dest.writeList(this.badges);
		dest.writeList(this.head_line);
		dest.writeParcelable(this.count_line, flags);
		dest.writeParcelable(this.detail, flags);
		dest.writeParcelable(this.chat_info, flags);
		dest.writeSerializable(this.upstart);
	}

	public PrivilegeModel() {
	}
	
	/**
	 * Reads in exactly the order writeToParcel wrote: three parcelables, two lists, three
	 * parcelables, then one serializable. Each readParcelable gets the class loader of its own
	 * bean so the stored class name can be resolved.
	 */
	public PrivilegeModel(Parcel src)
	{
		this.good_number = (PrettyNumberModel)src.readParcelable(PrettyNumberModel.class.getClassLoader());
		this.auth_privilege = (AuthPrivilegeBean)src.readParcelable(AuthPrivilegeBean.class.getClassLoader());
		this.dialog_info = (DialogInfoBean)src.readParcelable(DialogInfoBean.class.getClassLoader());
		// Both lists are created fresh before readList fills them, so after a round trip badges
		// and head_line are never null. A list written as null comes back empty.
		this.badges = new ArrayList<BadgesBean>();
		src.readList(this.badges, BadgesBean.class.getClassLoader());
		this.head_line = new ArrayList<DialogInfoBean.HeadLineBean>();
		src.readList(this.head_line, DialogInfoBean.HeadLineBean.class.getClassLoader());
		this.count_line = (CountLineBean)src.readParcelable(CountLineBean.class.getClassLoader());
		this.detail = (DetailBean)src.readParcelable(DetailBean.class.getClassLoader());
		this.chat_info = (ChatInfoBean)src.readParcelable(ChatInfoBean.class.getClassLoader());
		this.upstart = (UpstartBean)src.readSerializable();
	}

	/**
	 * Parcel finds this static field by the name CREATOR when it rebuilds the object. newArray
	 * only sizes an array of nulls.
	 */
	public static final Creator<PrivilegeModel> CREATOR = new Parcelable.Creator<PrivilegeModel>() {
		public PrivilegeModel createFromParcel(Parcel source) {
			return new PrivilegeModel(source);
		}

		public PrivilegeModel[] newArray(int size) {
			return new PrivilegeModel[size];
		}
	};

	/**
	 * Two int flags, parcelled as chat_auth and then lku_auth.
	 */
	public static class AuthPrivilegeBean extends BaseModel implements Parcelable {
		@SerializedName("chat_auth")
		public int chat_auth;
		@SerializedName("lku_auth")
		public int lku_auth;

		public int getChat_auth() {
			return chat_auth;
		}

		public int getLku_auth() {
			return lku_auth;
		}

		public void setChat_auth(int chat_auth) {
			this.chat_auth = chat_auth;
		}

		public void setLku_auth(int lku_auth) {
			this.lku_auth = lku_auth;
		}
		
		@Override
		public int describeContents() {
			return 0;
		}

		@Override
		public void writeToParcel(Parcel dest, int flags) {
			// Same order as the Parcel constructor below. Both fields are ints, so swapping one
			// side would raise no error but would silently exchange the two values.
			dest.writeInt(this.chat_auth);
			dest.writeInt(this.lku_auth);
		}
		
		public AuthPrivilegeBean()
		{
			
		}
		
		public AuthPrivilegeBean(Parcel src)
		{
			this.chat_auth = src.readInt();
			this.lku_auth = src.readInt();
		}
		
		public static final Creator<AuthPrivilegeBean> CREATOR = new Parcelable.Creator<AuthPrivilegeBean>() {
			public AuthPrivilegeBean createFromParcel(Parcel source) {
				return new AuthPrivilegeBean(source);
			}

			public AuthPrivilegeBean[] newArray(int size) {
				return new AuthPrivilegeBean[size];
			}
		};
	}

	/**
	 * Holds a level cover bean and a head-line list. HeadLineBean here resolves to
	 * ChatInfoBean.HeadLineBean, which carries icon, icon_res and type.
	 */
	public static class ChatInfoBean extends BaseModel implements Parcelable {
		@SerializedName("level_cover")
		public LevelCoverBean level_cover;
		@SerializedName("head_line")
		public List<HeadLineBean> head_line;

		public List<HeadLineBean> getHead_line() {
			return head_line;
		}

		public LevelCoverBean getLevel_cover() {
			return level_cover;
		}

		public void setHead_line(List<HeadLineBean> head_line) {
			this.head_line = head_line;
		}

		public void setLevel_cover(LevelCoverBean level_cover) {
			this.level_cover = level_cover;
		}
		
		public int describeContents() {
			return 0;
		}

		public void writeToParcel(Parcel dest, int flags) {
			dest.writeParcelable(this.level_cover, flags);
			// Each head_line element goes through writeValue, so its runtime type must be one
			// Parcel can write. The constructor passes HeadLineBean's class loader to resolve the
			// elements.
			dest.writeList(this.head_line);
		}
		
		public ChatInfoBean() {
		}
		
		public ChatInfoBean(Parcel src) {
			this.level_cover = ((LevelCoverBean) src.readParcelable(LevelCoverBean.class.getClassLoader()));
			// A fresh list gives readList a target, so a list written as null reads back as an
			// empty list, not as null.
			this.head_line = new ArrayList<HeadLineBean>();
			src.readList(this.head_line, HeadLineBean.class.getClassLoader());
		}
		
		public static final Creator<ChatInfoBean> CREATOR = new Parcelable.Creator<ChatInfoBean>() {
			public ChatInfoBean createFromParcel(Parcel source) {
				return new ChatInfoBean(source);
			}

			public ChatInfoBean[] newArray(int size) {
				return new ChatInfoBean[size];
			}
		};

		/**
		 * Has no Parcelable methods of its own and reaches a Parcel only as an element of a list.
		 */
		public static class HeadLineBean extends BaseModel {
			@SerializedName("icon")
			public int icon;
			@SerializedName("icon_res")
			public int icon_res;
			@SerializedName("type")
			public int type;

			public int getIcon() {
				return this.icon;
			}

			public int getIcon_res() {
				return this.icon_res;
			}

			public int getType() {
				return this.type;
			}

			public void setIcon(int icon) {
				this.icon = icon;
			}

			public void setIcon_res(int icon_res) {
				this.icon_res = icon_res;
			}

			public void setType(int type) {
				this.type = type;
			}
		}

		/**
		 * A single int, parcelled directly.
		 */
		public static class LevelCoverBean extends BaseModel implements Parcelable {
			@SerializedName("icon_left")
			public int icon_left;

			public int getIcon_left() {
				return this.icon_left;
			}

			public void setIcon_left(int icon_left) {
				this.icon_left = icon_left;
			}
			
			public int describeContents() {
				return 0;
			}

			public void writeToParcel(Parcel dest, int flags) {
				dest.writeInt(this.icon_left);
			}
			
			public LevelCoverBean() {
			}
			
			public LevelCoverBean(Parcel src) {
				this.icon_left = src.readInt();
			}
			
			public static final Creator<LevelCoverBean> CREATOR = new Parcelable.Creator<LevelCoverBean>() {
				public LevelCoverBean createFromParcel(Parcel source) {
					return new LevelCoverBean(source);
				}

				public LevelCoverBean[] newArray(int size) {
					return new LevelCoverBean[size];
				}
			};
		}
	}

	/**
	 * Two ints and two strings, parcelled as count, href, msg, type. The Parcel constructor must
	 * read the same sequence.
	 */
	public static class CountLineBean extends BaseModel implements Parcelable {
		@SerializedName("count")
		public int count;
		@SerializedName("href")
		public String href;
		@SerializedName("msg")
		public String msg;
		@SerializedName("type")
		public int type;

		public int getCount() {
			return this.count;
		}

		public String getHref() {
			return this.href;
		}

		public String getMsg() {
			return this.msg;
		}

		public int getType() {
			return this.type;
		}

		public void setCount(int count) {
			this.count = count;
		}

		public void setHref(String href) {
			this.href = href;
		}

		public void setMsg(String msg) {
			this.msg = msg;
		}

		public void setType(int type) {
			this.type = type;
		}
		
		public int describeContents() {
			return 0;
		}

		public void writeToParcel(Parcel dest, int flags) {
			dest.writeInt(this.count);
			dest.writeString(this.href);
			dest.writeString(this.msg);
			dest.writeInt(this.type);
		}
		
		public CountLineBean() {
		}
		
		public CountLineBean(Parcel src) {
			this.count = src.readInt();
			this.href = src.readString();
			this.msg = src.readString();
			this.type = src.readInt();
		}
		
		public static final Creator<CountLineBean> CREATOR = new Parcelable.Creator<CountLineBean>() {
			public CountLineBean createFromParcel(Parcel source) {
				return new CountLineBean(source);
			}

			public CountLineBean[] newArray(int size) {
				return new CountLineBean[size];
			}
		};
	}

	/**
	 * Wraps one VipBean, nested with writeParcelable so that a missing vip survives the round trip
	 * as null.
	 */
	public static class DetailBean extends BaseModel implements Parcelable {
		@SerializedName("vip")
		public VipBean vip;
		
		public VipBean getVip() {
			return this.vip;
		}

		public void setVip(VipBean vip) {
			this.vip = vip;
		}
		
		/**
		 * A level int and a name string, with level parcelled first.
		 */
		public static class VipBean extends BaseModel implements Parcelable 
		{
			@SerializedName("level")
			public int level;
			@SerializedName("name")
			public String name;

			public int getLevel()
			{
				return this.level;
			}

			public String getName()
			{
				return this.name;
			}

			public void setLevel(int level)
			{
				this.level = level;
			}

			public void setName(String name)
			{
				this.name = name;
			}
			
			@Override
			public int describeContents() {
				return 0;
			}

			@Override
			public void writeToParcel(Parcel dest, int flags) {
				dest.writeInt(this.level);
				dest.writeString(this.name);
			}
			
			public VipBean()
			{
				
			}
			
			public VipBean(Parcel src)
			{
				this.level = src.readInt();
				this.name = src.readString();
			}
			
			public static final Creator<VipBean> CREATOR = new Parcelable.Creator<VipBean>() {
				public VipBean createFromParcel(Parcel source) {
					return new VipBean(source);
				}

				public VipBean[] newArray(int size) {
					return new VipBean[size];
				}
			};
		}
		
		public int describeContents() {
			return 0;
		}

		public void writeToParcel(Parcel dest, int flags) {
			dest.writeParcelable(this.vip, flags);
		}
		
		public DetailBean() {
		}
		
		public DetailBean(Parcel src) {
			// Passes VipBean's own class loader so readParcelable can resolve the class name that
			// writeParcelable stored.
			this.vip = ((DetailBean.VipBean) src.readParcelable(DetailBean.VipBean.class.getClassLoader()));
		}
		
		public static final Creator<DetailBean> CREATOR = new Parcelable.Creator<DetailBean>() {
			public DetailBean createFromParcel(Parcel source) {
				return new DetailBean(source);
			}

			public DetailBean[] newArray(int size) {
				return new DetailBean[size];
			}
		};
	}

	/**
	 * Holds a title and a head-line list. HeadLineBean here is DialogInfoBean.HeadLineBean, the
	 * same type that the outer PrivilegeModel.head_line uses.
	 */
	public static class DialogInfoBean extends BaseModel implements Parcelable {
		@SerializedName("title")
		public TitleBean title;
		@SerializedName("head_line")
		public List<HeadLineBean> head_line;

		public List<HeadLineBean> getHead_line() {
			return this.head_line;
		}

		public TitleBean getTitle() {
			return this.title;
		}

		public void setHead_line(List<HeadLineBean> head_line) {
			this.head_line = head_line;
		}

		public void setTitle(TitleBean title) {
			this.title = title;
		}
		
		public int describeContents() {
			return 0;
		}

		public void writeToParcel(Parcel dest, int flags) {
			dest.writeParcelable(this.title, flags);
			dest.writeList(this.head_line);
		}
		
		public DialogInfoBean() {
		}
		
		public DialogInfoBean(Parcel src) {
			this.title = ((TitleBean) src.readParcelable(TitleBean.class.getClassLoader()));
			this.head_line = new ArrayList<HeadLineBean>();
			// As in ChatInfoBean, a list written as null reads back empty.
			src.readList(this.head_line, HeadLineBean.class.getClassLoader());
		}
		
		public static final Creator<DialogInfoBean> CREATOR = new Parcelable.Creator<DialogInfoBean>() {
			public DialogInfoBean createFromParcel(Parcel source) {
				return new DialogInfoBean(source);
			}

			public DialogInfoBean[] newArray(int size) {
				return new DialogInfoBean[size];
			}
		};

		/**
		 * Holds only an icon int and, like the chat variant, reaches a Parcel only as a list
		 * element.
		 */
		public static class HeadLineBean extends BaseModel {
			@SerializedName("icon")
			public int icon;

			public int getIcon() {
				return this.icon;
			}

			public void setIcon(int icon) {
				this.icon = icon;
			}
		}

		/**
		 * getIcon and setIcon read and write title_icon, whose JSON key is "title_icon".
		 */
		public static class TitleBean extends BaseModel implements Parcelable {
			@SerializedName("title_icon")
			public int title_icon;
			@SerializedName("user_card_res")
			public int user_card_res;

			public int getIcon()
			{
				return this.title_icon;
			}

			public int getUser_card_res()
			{
				return this.user_card_res;
			}

			public void setIcon(int title_icon)
			{
				this.title_icon = title_icon;
			}

			public void setUser_card_res(int user_card_res)
			{
				this.user_card_res = user_card_res;
			}
			
			@Override
			public int describeContents() {
				return 0;
			}

			@Override
			public void writeToParcel(Parcel dest, int flags) {
				// Two ints, in the order title_icon then user_card_res. The Parcel constructor
				// reads that same order, and a swap would exchange the values without any error.
				dest.writeInt(this.title_icon);
				dest.writeInt(this.user_card_res);
			}
			
			public TitleBean()
			{
				
			}
			
			public TitleBean(Parcel src)
			{
				this.title_icon = src.readInt();
				this.user_card_res = src.readInt();
			}
			
			public static final Creator<TitleBean> CREATOR = new Parcelable.Creator<TitleBean>() {
				public TitleBean createFromParcel(Parcel source) {
					return new TitleBean(source);
				}

				public TitleBean[] newArray(int size) {
					return new TitleBean[size];
				}
			};
		}
	}
	
	/**
	 * A badge entry with an icon int and a position int. It is not Parcelable, so within
	 * PrivilegeModel it travels only as an element of the badges list.
	 */
	public static class BadgesBean extends BaseModel {
		@SerializedName("icon")
		public int icon;
		@SerializedName("pos")
		public int pos;

		public int getIcon() {
			return this.icon;
		}

		public int getPos() {
			return this.pos;
		}

		public void setIcon(int icon) {
			this.icon = icon;
		}

		public void setPos(int pos) {
			this.pos = pos;
		}
	}
	
	/**
	 * Travels by Java serialization inside PrivilegeModel's Parcel. Its one field is the icon int,
	 * read from the JSON key "icon".
	 */
	public static class UpstartBean implements Serializable
	{
		@SerializedName("icon")
		public int icon;
	}
}
