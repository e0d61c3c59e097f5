/*
 * Holds one favored chat entry as a Serializable value with a nested sub-resource object; Gson
 * fills the fields by name, with the JSON key sub_res mapped onto subResModel.
 */
package com.quavatro.cyvozo.mechanism.servicecenter.chat;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class FavorChatModel implements Serializable {
    public String c;
    public boolean cl;
    public int id;
    public String name;
    public int num;
    public int repeat;
    public int res_id;
    /**
     * Starts as an empty SubResModel, so a model built in code, or from JSON without sub_res,
     * still has an object for toString to append.
     */
    @SerializedName("sub_res")
    public SubResModel subResModel = new SubResModel();

    /**
     * Prints each field, then the nested SubResModel's own text.
     */
    public String toString() {
        return "FavorChatModel:c=" + c + ", cl=" + cl + ", id=" + id + ", name=" + name + ", num="
                + num + ", repeat=" + repeat + ", res_id=" + res_id +", "+subResModel.toString();
    }
}
