package app.network.response;

import android.text.TextUtils;

import net.rentarex.ApiRequest;

import org.json.JSONObject;

public abstract class JsonResponse extends ResponseBase {

  /**
   * A missing dm_error defaults to 0, so a body without that field counts as success. A missing
   * error_msg falls back to the fixed retry message.
   */
  @Override
  public boolean checkResult(JSONObject result) {
    if(null!=result) {
      code = result.optInt("dm_error", 0);
      message = result.optString("error_msg", "网络不稳定，请重试");
      return code == 0;
    }
    return false;
  }

  public abstract boolean validateBody(String objDataStr, JSONObject jsonObject);

  /**
   * validateBody runs only when checkResult passed and the body is non-empty; a body it rejects
   * makes the response a failure whose message is the parse error. Exceptions from parsing are
   * caught here and not rethrown.
   */
  public void parseResponse(String result) {
    try {
      JSONObject jsonObject = parseJson(result);
      boolean validate = false;
      if (isSuccess() && !TextUtils.isEmpty(result)) {
        validate = validateBody(result, jsonObject);
      }

      if (!validate) {
        Class clazz = paramEntity.getClass();
        ApiRequest.RequestConfig annotation = (ApiRequest.RequestConfig) clazz.getAnnotation(ApiRequest.RequestConfig.class);
        String urlOrKey = !annotation.url().isEmpty() ? annotation.url() : annotation.urlKey();
        String error = "Gson parse error url or urlKey:" + urlOrKey + "-- is request success?" + isSuccess();
        if (isSuccess()) {
          success = false;
          message = error;
        }
      }
    } catch (Exception e) {
      String error = "parser:error: " + e.getMessage();
    }
  }
}
