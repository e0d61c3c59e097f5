// Stand-in for the WeBank face-verification SDK (not served): there is no face-check service or
// camera pipeline here, so the SDK login fails with a device error and no face is ever verified.
package com.webank.facelight.tools;

import android.content.Context;
import android.os.Bundle;

import com.webank.facelight.contants.WbFaceError;
import com.webank.facelight.contants.WbFaceVerifyResult;
import com.webank.facelight.listerners.WbCloudFaceVeirfyLoginListner;
import com.webank.facelight.listerners.WbCloudFaceVeirfyResultListener;
import com.webank.facelight.ui.FaceVerifyStatus;

import java.io.Serializable;

public class WbCloudFaceVerifySdk {
    private static final WbCloudFaceVerifySdk INSTANCE = new WbCloudFaceVerifySdk();
    private InputData inputData;

    public static WbCloudFaceVerifySdk getInstance() {
        return INSTANCE;
    }

    public void init(Context context, Bundle bundle, WbCloudFaceVeirfyLoginListner listener) {
        inputData = bundle == null ? null : (InputData) bundle.getSerializable("inputData");
        // Login always fails with this device error, where the SDK logs in over the network and
        // may succeed.
        listener.onLoginFailed(new WbFaceError("WBFaceErrorDomainDevices", "41001",
                "此设备不支持人脸核身", "no face verification service"));
    }

    public void startWbFaceVeirifySdk(Context context, WbCloudFaceVeirfyResultListener listener) {
        String orderNo = inputData == null ? "" : inputData.orderNo;
        // Reports failure at once, opening no camera or verification screen as the SDK does;
        // orderNo is empty unless init stored input data.
        listener.onFinish(new WbFaceVerifyResult(false, orderNo, new WbFaceError("WBFaceErrorDomainDevices", "41001",
                "此设备不支持人脸核身", "no face verification service")));
    }

    public static class InputData implements Serializable {
        public final String userName;
        public final String idType;
        public final String idNo;
        public final String orderNo;
        public final String openApiAppId;
        public final String openApiAppVersion;
        public final String openApiNonce;
        public final String openApiUserId;
        public final String openApiSign;
        public final FaceVerifyStatus.Mode verifyMode;
        public final String keyLicence;

        public InputData(String userName, String idType, String idNo, String orderNo, String openApiAppId,
                         String openApiAppVersion, String openApiNonce, String openApiUserId, String openApiSign,
                         FaceVerifyStatus.Mode verifyMode, String keyLicence) {
            this.userName = userName;
            this.idType = idType;
            this.idNo = idNo;
            this.orderNo = orderNo;
            this.openApiAppId = openApiAppId;
            this.openApiAppVersion = openApiAppVersion;
            this.openApiNonce = openApiNonce;
            this.openApiUserId = openApiUserId;
            this.openApiSign = openApiSign;
            this.verifyMode = verifyMode;
            this.keyLicence = keyLicence;
        }
    }
}
