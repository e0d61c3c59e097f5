package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;

import track.batch.TrackLogAnnotation;

/**
 * 应用安装成功事件
 * 是否携带路径 :no, 是否实时: yes
 */
@TrackLogAnnotation(md_eid = "basic_install", isRealTime = true, isCarryPathInfo = false, md_etype = LogType.Basic)
public class TrackBasicInstall implements ProguardKeep {

}
