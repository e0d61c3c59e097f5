/*
 * Keeps one shared set of four share payloads, one for each pair of screen (home or profile page)
 * and channel (WeChat or QQ Zone). The constructor creates the four beans, writes hard-coded
 * titles, a slogan and a link into them, then has each bean read stored data under its own key and
 * logs all four as JSON. Callers reach the beans through getInstance and the getters, which return
 * the live objects held in the fields, so a change made through one caller is seen by every other.
 */
package app.floatwindow;

import com.galleza.soulmatch.bean.ShareInfoBean;

import app.log.Logger2;
import app.videocache.SvCacheManager;

public class ShareInfoManager {
    /**
     * Volatile so that the unsynchronized first check in getInstance sees a fully built object
     * once another thread has published it.
     */
    public static volatile ShareInfoManager instance;

    public ShareInfoBean homeWxInfo;//首页->微信
    public ShareInfoBean homeQzoneInfo;//首页->qq空间
    public ShareInfoBean personalWxInfo;//个人资料页->微信
    public ShareInfoBean personalQzoneInfo;//个人资料页->qq空间

    public static ShareInfoManager getInstance() {
        if (instance == null) {
            synchronized (SvCacheManager.class) {
                // Checked again inside the lock because another thread may have created the
                // instance while this one waited.
                if (instance == null) {
                    instance = new ShareInfoManager();
                }
            }
        }
        return instance;
    }

    public ShareInfoManager() {
        homeWxInfo = new ShareInfoBean();
        personalWxInfo = new ShareInfoBean();
        personalQzoneInfo = new ShareInfoBean();
        homeQzoneInfo = new ShareInfoBean();
        // Order matters: the beans must exist before initShareInfo writes into them, and the
        // defaults are written before the stored lookups run.
        initShareInfo();
        loadCachedData();
    }

    public ShareInfoBean getHomeQzoneInfo() {
        return homeQzoneInfo;
    }

    public ShareInfoBean getHomeWxInfo() {
        return homeWxInfo;
    }

    public ShareInfoBean getPersonalQzoneInfo() {
        return personalQzoneInfo;
    }

    public ShareInfoBean getPersonalWxInfo() {
        return personalWxInfo;
    }

    public final void initShareInfo() {
        Logger2.log("ShareInfoManager:从代码写死的内容中初始化");
        String defaultUrl = "https://h5.example/shareCard/index.html#/share?";
        String defaultSlogan = "用声音圈住你的心";
        // The home WeChat entry has an empty title, so only its slogan and link carry content.
        homeWxInfo.mTitle = "";
        homeWxInfo.mSlogan = defaultSlogan;
        homeWxInfo.mUrl = defaultUrl;

        homeQzoneInfo.mTitle = "好声音那么多，我在红缘发现了TA，快来看看是不是你中意的那一款~";
        homeQzoneInfo.mSlogan = defaultSlogan;
        homeQzoneInfo.mUrl = defaultUrl;

        personalWxInfo.mTitle = "给你我的专属声音卡片，记得，来红缘找我";
        personalWxInfo.mSlogan = defaultSlogan;
        personalWxInfo.mUrl = defaultUrl;

        personalQzoneInfo.mTitle = "这是我在红缘录制的声音卡片，用声音了解最真实的我";
        personalQzoneInfo.mSlogan = defaultSlogan;
        personalQzoneInfo.mUrl = defaultUrl;
    }

    public final void loadCachedData() {
        Logger2.log("ShareInfoManager:从sp中尝试获取内容");
        // Each bean reads under its own key, so the four entries are loaded independently of one
        // another.
        homeWxInfo.getData("KEY_HOME_WX");
        homeQzoneInfo.getData("KEY_HOME_QZONE");
        personalWxInfo.getData("KEY_PERSONAL_WX");
        personalQzoneInfo.getData("KEY_PERSONAL_QZONE");
        logShareInfo();
    }


    public void logShareInfo() {
        Logger2.log("ShareInfoManager:当前内存数据为：");
        Logger2.log("ShareInfoManager:mHomeWxInfo=" + homeWxInfo.toJson());
        Logger2.log("ShareInfoManager:mHomeQzoneInfo=" + homeQzoneInfo.toJson());
        Logger2.log("ShareInfoManager:mPersonalWxInfo=" + personalWxInfo.toJson());
        Logger2.log("ShareInfoManager:mPersonalQzoneInfo=" + personalQzoneInfo.toJson());
    }
}
