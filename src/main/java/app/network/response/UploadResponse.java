/*
 * Response type for uploads that keeps the upload parameters in its own field and returns them
 * from getParamEntity in place of the base field.
 */
package app.network.response;

import com.quavatro.cyvozo.network.upload.param.ReqUploadParam;

import org.json.JSONObject;

public class UploadResponse extends JsonResponse {
    public ReqUploadParam uploadParam;

    /**
     * Always false, so parseJson leaves success false for any JSON body, and parseResponse then
     * does not reach validateBody.
     */
    @Override
    public boolean checkResult(JSONObject result) {
        return false;
    }

    @Override
    public ReqUploadParam getParamEntity() {
        return uploadParam;
    }


    public ReqUploadParam getUploadParam() {
        return uploadParam;
    }

    public void setUploadParam(ReqUploadParam upLoadParm) {
        this.uploadParam = upLoadParm;
    }

    @Override
    public boolean validateBody(String objDataStr, JSONObject jsonObject) {
        String log = "result: " + objDataStr + " jsonObject: " + jsonObject;
        return objDataStr != null;
    }
}
