package com.galleza.soulmatch;

import com.quavatro.cyvozo.common.plugin.model.BaseModel;

/**
 * Answer of the offline-push check (/api/super/check).
 */
public class CheckOfflineResult extends BaseModel {
    /** 1 when the server asks for the logs. */
    public int log_flag;
}
