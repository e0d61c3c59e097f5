package app.floatwindow;

import com.galleza.soulmatch.GlobalUtilKt;
import com.galleza.soulmatch.UserHonorsParam;
import com.galleza.soulmatch.UserMedalList;

import app.recycler.parser.RspDataResponser;
import app.log.Logger2;
import app.network.request.ApiRequestSender;

import java.util.List;

import rx.Observable;

/**
 * Logs the request, then posts a user-honors query for a list of user ids and returns the response
 * observable. The response is parsed into a UserMedalList.
 */
public final class UserHonorsApi {

    public final static Observable<RspDataResponser<UserMedalList>> fetchUserHonors(List<Integer> userIdList, boolean includeAudit) {
        Logger2.log(GlobalUtilKt.buildLogMessage("getUserHonors includeAudit: " + includeAudit + ", userId: " + userIdList));
        UserHonorsParam param = new UserHonorsParam();
        param.setUids(userIdList);
        // The boolean is sent as an int flag: true becomes 1, false becomes 0.
        param.setCard_include_audit(includeAudit ? 1 : 0);
        Observable<RspDataResponser<UserMedalList>> post = ApiRequestSender
                .requestPost(param, new RspDataResponser<>(UserMedalList.class), null, (byte) 0);
        return post;
    }
}
