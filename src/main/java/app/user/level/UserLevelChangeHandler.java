/*
 * Turns "user.localtycoonchange" messages into UserLevelChangeBean callbacks. onMessage parses the
 * first object of the "ms" array with the shared Gson instance and passes the bean to onNew, or an
 * all-default bean if parsing fails. A JSONException leaves unchecked through rethrow.
 */
package app.user.level;

import com.galleza.soulmatch.GlobalUtilKt;
import com.galleza.soulmatch.util.KotlinExtendKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import app.env.AppEnv;
import app.log.Logger2;
import app.base.common.socket.MessageObserver;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class UserLevelChangeHandler extends MessageObserver {
    public final Function1<UserLevelChangeBean, Unit> onNew;

    @SuppressWarnings("unchecked")
    public UserLevelChangeHandler(Function1<? super UserLevelChangeBean, Unit> onNew) {
        super("s.m", "user.localtycoonchange");
        // Anything that accepts a supertype of the bean accepts a bean, and this field only ever
        // receives beans.
        this.onNew = (Function1<UserLevelChangeBean, Unit>) onNew;
    }

    @Override
    public void onMessage(JSONObject msg) {
        try {
            // optJSONArray gives null when "ms" is missing or is not an array; the message is then
            // dropped without calling onNew.
            JSONArray array = msg.optJSONArray("ms");
            if (array != null) {
                // Only the first element is used; an empty array or a non-object first element
                // throws JSONException.
                JSONObject item = array.getJSONObject(0);
                if (item != null) {
                    String ms = item.toString();
                    Logger2.info(GlobalUtilKt.buildLogMessage("get user rich level change ms: " + ms));
                    UserLevelChangeBean bean;
                    try {
                        bean = KotlinExtendKt.getGson().fromJson(ms, UserLevelChangeBean.class);
                    } catch (Exception e) {
                        if (AppEnv.isDebug) {
                            Logger2.error(e.toString());
                        }
                        bean = null;
                    }
                    // onNew therefore receives a non-null bean whenever a first item exists, even
                    // after a Gson failure.
                    onNew.invoke(bean == null ? new UserLevelChangeBean(0, null, null, null, 0, null, 63, null) : bean);
                }
            }
        } catch (JSONException e) {
            throw rethrow(e);
        }
    }

    /**
     * Rethrows a checked exception without declaring it.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
