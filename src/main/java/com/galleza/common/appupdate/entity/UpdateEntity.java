package com.galleza.common.appupdate.entity;

/**
 * What an update check found: whether there is a newer version, how it is offered (forced,
 * silent) and where its apk is (url, md5, size, the local folder it is downloaded to).
 */
public class UpdateEntity {
    private boolean hasUpdate;
    private boolean isForce;
    private boolean isSilent;
    private String versionName = "";
    private String updateContent = "";
    private String downloadUrl = "";
    private String md5 = "";
    private long size;
    private String apkCacheDir = "";

    public boolean isHasUpdate() {
        return hasUpdate;
    }

    public void setHasUpdate(boolean hasUpdate) {
        this.hasUpdate = hasUpdate;
    }

    public boolean isForce() {
        return isForce;
    }

    public void setForce(boolean force) {
        isForce = force;
    }

    /** A silent update is downloaded without asking first. */
    public boolean isSilent() {
        return isSilent;
    }

    public void setIsSilent(boolean silent) {
        isSilent = silent;
    }

    public String getVersionName() {
        return versionName;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public String getUpdateContent() {
        return updateContent;
    }

    public void setUpdateContent(String updateContent) {
        this.updateContent = updateContent;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public String getMd5() {
        return md5;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    /** Apk size in bytes as the server gives it. */
    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public String getApkCacheDir() {
        return apkCacheDir;
    }

    public void setApkCacheDir(String apkCacheDir) {
        this.apkCacheDir = apkCacheDir;
    }
}
