package board;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Stand-in server, the school's structure that several areas read: its classes and each class's arms.
 */
class SchoolApi {

    static void register(final BoardServer s) {
        s.keyed("classarmbyubeb", p -> {
            JSONObject byClass = new JSONObject();
            JSONArray arms = s.where("arms", "school", p.getOrDefault("school_ubeb", ""));
            for (int i = 0; i < arms.length(); i++) {
                JSONObject arm = arms.getJSONObject(i);
                if (!byClass.has(arm.getString("class"))) {
                    byClass.put(arm.getString("class"), new JSONArray());
                }
                byClass.getJSONArray(arm.getString("class")).put(BoardServer.reply("arm_id", arm.getString("arm_id"),
                        "arm_title", arm.getString("arm_title")));
            }
            return BoardServer.reply("list", BoardServer.reply("arm", byClass));
        });
    }
}
