// Stand-in for the WeBank face-verification SDK (not served): the check modes a caller can ask for.
package com.webank.facelight.ui;

public class FaceVerifyStatus {
    public enum Mode {
        GRADE, ACT, REFLECTION
    }
}
