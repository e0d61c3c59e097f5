/*
 * A BaseModel holding an integer version and an ArrayList of RankLevelModel entries in resources.
 */
package com.quavatro.cyvozo.mechanism.user.resource.ranklevel;

import com.quavatro.cyvozo.common.plugin.model.BaseModel;

import java.util.ArrayList;

public class RankLevelStore$RankLevelListModel extends BaseModel {

    public static final long serialVersionUID = 1L;

    public int version;

    public ArrayList<RankLevelModel> resources;
    
}
