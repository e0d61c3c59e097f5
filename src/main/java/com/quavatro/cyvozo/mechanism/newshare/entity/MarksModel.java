/*
 * Pairs an icon string with a platform string for a share mark.
 */
package com.quavatro.cyvozo.mechanism.newshare.entity;

import com.quavatro.cyvozo.common.plugin.model.BaseModel;

public class MarksModel extends BaseModel{
    public String icon;
    public String platform;

}
