/*
 * The annotation binds these token request parameters to UploadUrlBuilder, a fixed endpoint and
 * the key UPLOAD_TOKEN, and resource carries the ReqUploadUrlParamEntity items for the request.
 */
package com.quavatro.cyvozo.log.upload.manager;

import com.quavatro.cyvozo.log.upload.model.ReqUploadUrlParamEntity;
import com.quavatro.cyvozo.network.http.param.ParamEntity;

import net.rentarex.ApiRequest;

import java.util.List;

public class IKLogUploadManager {
  @ApiRequest.RequestConfig(builder = UploadUrlBuilder.class, url = "http://upload.logs.example/api/upload/token", urlKey = "UPLOAD_TOKEN")
  public class ReqUploadTokenParam extends ParamEntity {
    public List<ReqUploadUrlParamEntity> resource;
  }
}
