/*
 * Declares one method that hands callers a UserInfoViewModel describing the user.
 */
package app.chat.callback;

import com.galleza.soulmatch.viewmodel.UserInfoViewModel;

public interface UserInfoProvider {
    /**
     * 用户信息
     * @return 用户信息
     */
    UserInfoViewModel getUserInfo();
}
