package updater.proxy;

import com.galleza.common.appupdate.entity.PromptEntity;
import com.galleza.common.appupdate.entity.UpdateEntity;

import lib.update.proxy.UpdateProxy;

/** Shows the user what a check found and starts the download through the proxy when asked. */
public interface UpdatePrompter {
    void showPrompt(UpdateEntity updateEntity, UpdateProxy updateProxy, PromptEntity promptEntity);
}
