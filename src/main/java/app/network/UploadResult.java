/*
 * Wraps a possibly null UploadBean together with an optional exception. It gives null-tolerant
 * access to the uploaded URL and a success check.
 */
package app.network;

import kotlin.jvm.internal.Intrinsics;

public final class UploadResult {
    public final UploadBean bean;
    public Exception exception;

    public final Exception getException() {
        return this.exception;
    }

    public final void setException(Exception exception) {
        this.exception = exception;
    }

    public UploadResult(UploadBean bean) {
        super();
        this.bean = bean;
    }

    public final String getUrl() {
        UploadBean bean = this.bean;
        return bean != null ? bean.getUrl() : null;
    }

    /**
     * Returns an empty string when either the bean or its url is null.
     */
    public final String getUrlOrEmpty() {
        UploadBean bean = this.bean;
        String result = "";
        if(bean != null) {
            String url = bean.getUrl();
            if(url != null) {
                result = url;
            }
        }

        return result;
    }

    /**
     * True only when the bean exists and its error code is exactly "0". A null bean, a null code
     * or "00" all count as failure.
     */
    public final boolean isSuccess() {
        UploadBean bean = this.bean;
        String errorCode = bean != null ? bean.getErrorCode() : null;
        return Intrinsics.areEqual(errorCode, "0");
    }
}
