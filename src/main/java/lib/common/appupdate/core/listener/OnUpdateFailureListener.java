package lib.common.appupdate.core.listener;

import com.galleza.common.appupdate.entity.UpdateError;

/** Told of each update step that fails. */
public interface OnUpdateFailureListener {
    void onFailure(UpdateError updateError);
}
