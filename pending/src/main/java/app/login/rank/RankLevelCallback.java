package app.login.rank;

import com.quavatro.cyvozo.mechanism.user.resource.ranklevel.RankLevelModel;

import r.m.b;

/**
 * Declares no members of its own.
 */
public class RankLevelCallback implements b<RankLevelModel> {
}
