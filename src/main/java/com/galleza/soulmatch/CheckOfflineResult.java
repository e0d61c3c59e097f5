package com.galleza.soulmatch;

import com.quavatro.cyvozo.common.plugin.model.BaseModel;

/**
 * Answer of the offline-push check (/api/super/check).
 */
public class CheckOfflineResult extends BaseModel {
}
