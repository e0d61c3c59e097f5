/*
 * Named Action1 type that receives a RankLevelModel, left for subclasses to implement.
 */
package app.login.rank;

import com.quavatro.cyvozo.mechanism.user.resource.ranklevel.RankLevelModel;

import rx.functions.Action1;

public abstract class RankLevelCallback implements Action1<RankLevelModel> {
}
