package com.quavatro.cyvozo.mechanism.newshare.entity;

import com.quavatro.cyvozo.common.plugin.model.BaseModel;

/**
 * One entry in RootTipsModel.tips.
 */
public class TipsModel extends BaseModel {
}
