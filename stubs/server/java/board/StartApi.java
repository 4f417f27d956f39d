package board;

import org.json.JSONObject;

import java.util.UUID;

/**
 * Stand-in server, the start chain: device check, device registration, staff login.
 * A device it does not know is REG 1; a registered one stays REG 2 until the board approves it
 * (the admin call /stub/approve), then REG 3.
 */
class StartApi {

    static void register(final BoardServer s) {
        s.open("bestaffcheckDevice", p -> {
            JSONObject device = s.db.getJSONObject("devices").optJSONObject(p.getOrDefault("agent_device_token", ""));
            if (device == null) {
                return BoardServer.reply("msg", "Device not registered", "REG", "1", "DID", "");
            }
            String status = device.getString("status");
            return BoardServer.reply("msg", status.equals("3") ? "Device approved" : "Device awaiting approval",
                    "REG", status, "DID", device.getString("did"));
        });
        s.open("bestaffregister", p -> {
            for (String field : new String[]{"bestaff_id", "bestaff_name", "bestaff_email", "bestaff_phone", "agent_device_token"}) {
                if (p.getOrDefault(field, "").trim().isEmpty()) {
                    return BoardServer.reply("Status", false, "msg", field + " is required");
                }
            }
            String did = s.nextId();
            s.db.getJSONObject("devices").put(p.get("agent_device_token"), BoardServer.reply("did", did, "status", "2",
                    "staff", p.get("bestaff_id"), "name", p.get("bestaff_name"), "os", p.getOrDefault("agent_OS", "")));
            return BoardServer.reply("Status", true, "msg", "Request sent for approval", "DID", did);
        });
        s.open("bestafflogin", p -> {
            JSONObject staff = s.first("staff", "id", p.getOrDefault("bestaff_id", ""));
            if (staff == null || !staff.getString("pass").equals(p.get("bestaff_pass"))) {
                return BoardServer.reply("Status", false, "msg", "Wrong user ID or password");
            }
            staff.put("api_key", UUID.randomUUID().toString()).put("api_pass", UUID.randomUUID().toString());
            JSONObject school = s.first("schools", "school_code", staff.getString("school_code"));
            JSONObject device = s.db.getJSONObject("devices").optJSONObject(p.getOrDefault("agent_device_token", ""));
            return BoardServer.reply("Status", true, "msg", "Login successful", "data", BoardServer.reply(
                    "admin_id", staff.getString("id"), "name", staff.getString("name"), "email", staff.getString("email"),
                    "image", staff.optString("image"), "phone", staff.getString("phone"),
                    "school_code", school.getString("school_code"), "school_id", school.getString("school_id"),
                    "school_name", school.getString("school_name"), "devicecode", device == null ? "" : device.getString("did"),
                    "api_key", staff.getString("api_key"), "api_pass", staff.getString("api_pass")));
        });
        s.keyed("currentacdminyear", p -> BoardServer.reply("current_ayearlist",
                BoardServer.reply("ayear_year", s.db.getString("current_year"))));
    }
}
