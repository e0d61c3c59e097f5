/*
 * Callback contract for arriving link messages, paired with the live id it reports.
 */
package i.f.c.link.api;

import org.json.JSONObject;

public interface LinkMessageListener {
    String getLive();

    void onMessageArrival(String linkId, String cmd, String json_type, JSONObject content);
}
