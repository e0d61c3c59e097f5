/*
 * Holds a url and an img string for RootTipsModel's share_title_block.
 */
package com.quavatro.cyvozo.mechanism.newshare.entity;

import com.quavatro.cyvozo.common.plugin.model.BaseModel;

public class ShareTitleBlockModel extends BaseModel
{
    public String url;
    public String img;

}
