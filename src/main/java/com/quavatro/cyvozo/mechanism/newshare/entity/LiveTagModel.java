/*
 * Holds a live type, an image and a room id as public strings.
 */
package com.quavatro.cyvozo.mechanism.newshare.entity;

import com.quavatro.cyvozo.common.plugin.model.BaseModel;

public class LiveTagModel extends BaseModel {
    
    public String live_type;
    public String img;
    public String room_id;
}
