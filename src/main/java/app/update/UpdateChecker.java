/*
 * Handles a raw update response by parsing it through the update proxy, either directly or
 * asynchronously via ProxyCallback. A directly parsed entity is validated, then either handed to
 * the proxy or reported under a numbered code. Any exception is printed and reported as 2006 with
 * its message.
 */
package app.update;

import android.text.TextUtils;

import com.galleza.common.appupdate.entity.UpdateEntity;

import lib.update.UpdateReporter;
import lib.update.proxy.UpdateProxy;
import lib.update.proxy.handler.BaseUpdateHandler;
import lib.update.utils.UpdateUtils;

import kotlin.jvm.internal.Intrinsics;

/**
 * Parses the update response and hands the result to the update proxy.
 */
public final class UpdateChecker extends BaseUpdateHandler {
    public static final UpdateValidator storageValidator = new UpdateValidator();

    public static final class UpdateValidator {
        public final void validateAndNotify(UpdateEntity update, String result, UpdateProxy updateProxy) throws Exception {
            if (update != null) {
                if (update.isHasUpdate()) {
                    // Checked in order: an ignored version reports 2007 and an empty APK cache
                    // directory reports 2008. Only an entity that passes both reaches
                    // handleEntity.
                    if (UpdateUtils.isVersionIgnored(updateProxy.getContext(), update.getVersionName())) {
                        UpdateReporter.report(2007);
                        return;
                    } else if (TextUtils.isEmpty(update.getApkCacheDir())) {
                        UpdateReporter.report(2008);
                        return;
                    } else {
                        updateProxy.handleEntity(update, updateProxy);
                        return;
                    }
                } else {
                    // A response without an update still goes to the proxy, with silent mode
                    // switched off first.
                    update.setIsSilent(false);
                    updateProxy.handleEntity(update, updateProxy);
                    return;
                }
            } else {
                // A null parse result is reported together with the raw response text.
                String message = "json:" + result;
                UpdateReporter.reportMessage(2006, message);
                return;
            }
        }
    }

    @Override
    public void checkUpdate(String result, UpdateProxy updateProxy) {
        Intrinsics.checkParameterIsNotNull(result, "result");
        Intrinsics.checkParameterIsNotNull(updateProxy, "updateProxy");
        try {
            UpdateEntity update;
            if (updateProxy.isAsyncParse()) {
                // Async parsing returns at once, so the validation below is skipped for it.
                updateProxy.parseAsync(result, new ProxyCallback(result, updateProxy));
                return;
            }
            update = updateProxy.parse(result);
            storageValidator.validateAndNotify(update, result, updateProxy);
        } catch (Exception e) {
            e.printStackTrace();
            UpdateReporter.reportMessage(2006, e.getMessage());
        }
    }
}
