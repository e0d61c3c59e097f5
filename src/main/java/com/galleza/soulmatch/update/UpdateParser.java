package com.galleza.soulmatch.update;

import com.galleza.common.appupdate.entity.UpdateEntity;

import lib.update.callback.UpdateCallback;

/**
 * Turns the update check's response into an UpdateEntity, at once or, for an asynchronous parser,
 * through the callback.
 */
public interface UpdateParser {
    UpdateEntity parse(String response) throws Exception;

    void parseAsync(String response, UpdateCallback callback) throws Exception;

    boolean isAsyncParser();
}
