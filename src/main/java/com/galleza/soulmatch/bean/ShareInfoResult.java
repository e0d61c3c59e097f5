/*
 * Models a share configuration response. data splits into home and personal pages, and each page
 * holds two ShareInfoBean entries, one under the key pyq_space and one under wx_qq.
 */
package com.galleza.soulmatch.bean;

import com.google.gson.annotations.SerializedName;
import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.cyvozo.common.plugin.model.BaseModel;

public class ShareInfoResult extends BaseModel {
    @SerializedName("data")
    public ShareData mData;

    public class ShareData implements ProguardKeep {
        @SerializedName("home")
        public SharePageData mHomeData;
        @SerializedName("personal")
        public SharePageData mPersonalData;

        public ShareData() {
        }
    }

    public class SharePageData implements ProguardKeep {
        @SerializedName("pyq_space")
        public ShareInfoBean mSpaceInfo;
        @SerializedName("wx_qq")
        public ShareInfoBean mWxInfo;

        public SharePageData() {
        }
    }
}
