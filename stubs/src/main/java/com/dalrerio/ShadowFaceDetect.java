// Stand-in for the native face library "EagleBase" (libEagleBase.so, JNI, not in the tree) behind the
// app's com.dalrerio classes, through the Android host: src/test/resources/robolectric.properties has
// Robolectric run com.dalrerio instrumented, so their native methods hold no data and answer nothing (a
// model loads as nothing, a processed frame has no face), and this shadow lets FaceDetect load no
// library.
package com.dalrerio;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(className = "com.dalrerio.FaceDetect")
public class ShadowFaceDetect {
    @Implementation
    protected static void __staticInitializer__() {
    }
}
