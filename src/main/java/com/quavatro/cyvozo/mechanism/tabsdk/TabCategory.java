/*
 * Serializable data holder for one tab, with public fields and plain getters and setters for its
 * title, key, id, icon, selection state, offline time, type and pre-live flag. Equality and
 * hashing depend only on title, key and selected; id, icon, type, offline time and the flags are
 * ignored.
 */
package com.quavatro.cyvozo.mechanism.tabsdk;

import android.text.TextUtils;

import java.io.Serializable;

public class TabCategory implements Serializable {
	public static final long serialVersionUID = 1L;

	public static final String TAB_KEY = "TAB_KEY";
	public static final String TAB_TITLE = "TAB_TITLE";
	public static final int TAB_CITY = 1;
	public static final String TAB_PRELIVE = "TAB_PRELIVE";

	public long offline_time;
	public String tab_title; // 顶部tab上显示的标题
	public String tab_key;// tab标识
	public String tab_id;// tab标识id
	public String icon;// tab的icon url
	public boolean use_local = false;// 标识是否使用本地标题
	public int selected = 0;
	public boolean isPreLive = false;
	public int tab_type;

	/**
	 * Only sets the five given fields, so icon stays null, use_local and isPreLive stay false, and
	 * tab_type stays 0.
	 */
	public TabCategory(String tab_title, String tab_key, String tab_id, int selected, long offline_time) {
		super();
		this.tab_title = tab_title;
		this.tab_key = tab_key;
		this.tab_id = tab_id;
		this.selected = selected;
		this.offline_time = offline_time;
	}

	public String getIcon() {
		return icon;
	}

	public long getOffline_time() {
		return offline_time;
	}

	public int getSelected() {
		return selected;
	}

	public int getTabType() {
		return tab_type;
	}

	public String getTab_id() {
		return tab_id;
	}

	public String getTab_key() {
		return tab_key;
	}

	public String getTab_title() {
		return tab_title;
	}

	public boolean isPreLive() {
		return isPreLive;
	}

	public boolean isUse_local() {
		return use_local;
	}

	/**
	 * The int argument is widened into the long field, so times beyond int range can be set only
	 * through the constructor or the public field.
	 */
	public void setOffline_time(int offline_time) {
		this.offline_time = offline_time;
	}

	public void setPreLive(boolean isPreLive) {
		this.isPreLive = isPreLive;
	}

	public void setSelected(int selected) {
		this.selected = selected;
	}

	public void setTabType(int type) {
		this.tab_type = type;
	}

	public void setTab_id(String tab_id) {
		this.tab_id = tab_id;
	}

	public void setTab_key(String tab_key) {
		this.tab_key = tab_key;
	}

	public void setTab_title(String tab_title) {
		this.tab_title = tab_title;
	}

	public void setUse_local(boolean use_local) {
		this.use_local = use_local;
	}

	@Override
	public boolean equals(Object obj) {
		if (obj == null) {
			return false;
		}

		if (this == obj) {
			return true;
		}

		if (!(obj instanceof TabCategory)) {
			return false;
		}

		TabCategory target = (TabCategory) obj;

		// A null or empty key or title on this object makes the result false against any other
		// instance. For example, two tabs with key "a", title "" and selected 0 are unequal.
		if (!TextUtils.isEmpty(tab_key) && !TextUtils.isEmpty(tab_title) && tab_key.equals(target.getTab_key())
				&& tab_title.equals(target.getTab_title()) && selected == target.getSelected()) {
			return true;
		}
		return false;
	}

	@Override
	public int hashCode() {
		// Combines title, key and selected in that order, with each null counting as 0.
		int hashCode = ((null == tab_title ? 0 : tab_title.hashCode()) * 31 + (null == tab_key ? 0 : tab_key.hashCode())) * 31
				+ selected;
		// With title and key both null and selected 1, this gives (0 * 31 + 0) * 31 + 1 = 1.
		return hashCode;
	}
}
