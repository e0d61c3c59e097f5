package shared.base.core.network.download;

import com.quavatro.cyvozo.network.download.param.ReqDonwloadParam;

import lib.core.base.network.download.DownloadHelper;
import rx.Observable;

/**
 * Downloads param.url into param.folder/param.fileName and emits one Result: a failed download
 * is a Result with isSuccess false, not an error.
 */
public final class DownloadWorker {

    private DownloadWorker() {
    }

    public static Observable<Result> download(ReqDonwloadParam param) {
        return DownloadHelper.getInstance().download(param, null)
                .map(info -> new Result(true, param.fileName))
                .onErrorReturn(e -> new Result(false, param.fileName));
    }

    public static final class Result {
        public final boolean isSuccess;
        public final String fileName;

        Result(boolean isSuccess, String fileName) {
            this.isSuccess = isSuccess;
            this.fileName = fileName;
        }
    }
}
