/*
 * A BaseModel holding an integer version and an ArrayList of VerifiedModel entries in resources.
 */
package com.quavatro.cyvozo.mechanism.user.resource.verification;

import com.quavatro.cyvozo.common.plugin.model.BaseModel;

import java.util.ArrayList;

public class VerifiedModelStore$VerifiedListModel extends BaseModel {

    public static final long serialVersionUID = 1L;

    public int version;

    public ArrayList<VerifiedModel> resources;
    
}
