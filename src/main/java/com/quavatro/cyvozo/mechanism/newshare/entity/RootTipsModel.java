/*
 * Groups the share template data: tips, safe web domains, a title block, marks, covers, an md5
 * string, a template type and a share mark. TemplateManager reads its marks list.
 */
package com.quavatro.cyvozo.mechanism.newshare.entity;

import com.quavatro.cyvozo.common.plugin.model.BaseModel;

import java.util.ArrayList;

public class RootTipsModel extends BaseModel
{
    public ArrayList<TipsModel> tips;
    public ArrayList<String> safe_web_domain;
    public ShareTitleBlockModel share_title_block;
    public ArrayList<MarksModel> marks;
    public ArrayList<LiveTagModel> covers;
    public String md5;
    public int temp_type;
    public ShareMarkModel share_mark;

    public ArrayList<TipsModel> getTips()
    {
        return tips;
    }
}
