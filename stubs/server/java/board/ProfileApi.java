package board;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Base64;

/**
 * Stand-in server, the staff member's own account: profile photo (updateImage_dir, served back at its
 * file URL), password change (changePass), and the schools of the member's group (schoolgrouplist,
 * assignschoolgroup).
 */
class ProfileApi {

    static void register(final BoardServer s) {
        s.keyed("updateImage_dir", p -> {
            JSONObject staff = s.first("staff", "id", p.getOrDefault("admin_id", ""));
            byte[] photo = Base64.getMimeDecoder().decode(p.getOrDefault("myFile", ""));
            if (staff == null || photo.length == 0) {
                return BoardServer.reply("msg", "Image not updated");
            }
            String name = "admin_" + staff.getString("id") + "_" + s.nextId() + ".jpg";
            s.files.put(name, photo);
            staff.put("image", s.fileUrl(name));
            return BoardServer.reply("msg", "Image updated successfully", "image", staff.getString("image"));
        });
        s.keyed("changePass", p -> {
            JSONObject staff = s.first("staff", "id", p.getOrDefault("admin_id", ""));
            if (staff == null || !staff.getString("pass").equals(p.get("old_pass"))) {
                return BoardServer.reply("msg", "Old password not match");
            }
            if (p.getOrDefault("new_pass", "").isEmpty()) {
                return BoardServer.reply("msg", "New password is required");
            }
            staff.put("pass", p.get("new_pass"));
            return BoardServer.reply("msg", "Password Updated");
        });
        s.keyed("schoolgrouplist", p -> {
            JSONObject staff = s.first("staff", "id", p.getOrDefault("bestaff_id", ""));
            JSONArray records = new JSONArray();
            JSONArray schools = staff == null ? new JSONArray() : s.where("schools", "group", staff.getString("group"));
            for (int i = 0; i < schools.length(); i++) {
                JSONObject school = schools.getJSONObject(i);
                records.put(BoardServer.reply("school_id", school.getString("school_id"),
                        "school_code", school.getString("school_code"), "school_name", school.getString("school_name")));
            }
            return BoardServer.reply("Records", records);
        });
        s.keyed("assignschoolgroup", p -> {
            JSONObject staff = s.first("staff", "id", p.getOrDefault("bestaff_id", ""));
            JSONObject school = s.first("schools", "school_id", p.getOrDefault("school_id", ""));
            if (staff == null || school == null || !school.getString("group").equals(staff.getString("group"))) {
                return BoardServer.reply("Status", false, "msg", "School is not in your group");
            }
            staff.put("school_code", school.getString("school_code"));
            return BoardServer.reply("Status", true, "msg", "Switched to " + school.getString("school_name"));
        });
    }
}
