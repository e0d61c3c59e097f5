// Stand-in for the Cocos2d-x Spine bridge's head entity (org.cocos2dx.lib, a custom engine build not
// served by any registry): an avatar to put into a named slot of a Spine animation.
package org.cocos2dx.lib;

public class SpineHeadEntity {
    public String slotName;
    public String headPath;

    public SpineHeadEntity(String slotName, String headPath) {
        this.slotName = slotName;
        this.headPath = headPath;
    }
}
