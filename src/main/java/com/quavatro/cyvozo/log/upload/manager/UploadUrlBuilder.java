/*
 * URL builder for upload requests: on construction it sets request type 0 and takes the atom
 * parameter map from the AtomParamsManager singleton.
 */
package com.quavatro.cyvozo.log.upload.manager;

import com.quavatro.cyvozo.network.builder.DefaultURLBuilder;

import common.support.core.http.params.AtomParamsManager;

public class UploadUrlBuilder extends DefaultURLBuilder {
  public UploadUrlBuilder() {
    setRequestType((byte)0);
    setAtomParamsMap(AtomParamsManager.getInstance().getAtomParamsMap());
  }
}
