/*
 * Holds one content string, used as RootTipsModel's share_mark.
 */
package com.quavatro.cyvozo.mechanism.newshare.entity;

import com.quavatro.cyvozo.common.plugin.model.BaseModel;

public class ShareMarkModel extends BaseModel
{
    public String content;

}
