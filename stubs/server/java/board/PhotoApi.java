package board;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Base64;
import java.util.Map;

/**
 * Stand-in server, student photos (the /myphoto/ calls): a school's classes and a class's arms (from
 * start.json's "classes" and "arms"), an arm's students, one student by EPSN, and the photo upload,
 * which keeps the photo among the files the server hands out and makes its URL the student's photo.
 * school_ubeb limits the lists to that school; a lookup by EPSN sees the schools of the caller's group.
 * Seed: seed/photo.json "photo_students".
 */
class PhotoApi {

    static void register(final BoardServer s) {
        s.keyed("viewClassList", p -> {
            JSONArray classes = s.where("classes", "school", p.getOrDefault("school_ubeb", "")), out = new JSONArray();
            for (int i = 0; i < classes.length(); i++) {
                out.put(BoardServer.reply("class_id", classes.getJSONObject(i).getString("class_id"),
                        "class_name", classes.getJSONObject(i).getString("class_name")));
            }
            return BoardServer.reply("Records", out);
        });
        s.keyed("viewArmId", p -> {
            JSONArray arms = s.where("arms", "school", p.getOrDefault("school_ubeb", "")), out = new JSONArray();
            for (int i = 0; i < arms.length(); i++) {
                JSONObject arm = arms.getJSONObject(i);
                if (arm.getString("class_id").equals(p.get("school_class"))) {
                    out.put(BoardServer.reply("class_id", arm.getString("arm_id"), "class_title", arm.getString("arm_title")));
                }
            }
            return BoardServer.reply("Records", out);
        });
        s.keyed("viewArm", p -> {
            JSONArray students = s.where("photo_students", "school", p.getOrDefault("school_ubeb", "")), out = new JSONArray();
            for (int i = 0; i < students.length(); i++) {
                JSONObject st = students.getJSONObject(i);
                if (st.getString("class_id").equals(p.get("school_class")) && st.getString("arm_id").equals(p.get("school_arm"))) {
                    out.put(BoardServer.reply("app_id", st.getString("app_id"), "app_school1", st.getString("school"),
                            "app_epsn", st.getString("epsn"), "app_fnam", st.getString("first_name"),
                            "app_snam", st.getString("surname"),
                            "app_class", s.first("classes", "class_id", st.getString("class_id")).getString("class_name"),
                            "app_arm", s.first("arms", "arm_id", st.getString("arm_id")).getString("arm_title"),
                            "app_img", st.getString("photo"), "app_devicecode", st.getString("devicecode")));
                }
            }
            return BoardServer.reply("msg", out.length() > 0 ? "Success" : "No Record Found", "Records", out);
        });
        s.keyed("infobyepsn", p -> {
            JSONObject st = student(s, p, "app_epsn");
            return st == null ? BoardServer.reply("msg", "No Record Found") : BoardServer.reply("app_fnam", st.getString("first_name"),
                    "app_snam", st.getString("surname"), "app_epsn", st.getString("epsn"),
                    "app_devicecode", st.getString("devicecode"), "app_img", st.getString("photo"));
        });
        s.keyed("infobyfpsn", p -> {
            JSONObject st = student(s, p, "app_fpsn");
            return st == null ? BoardServer.reply("msg", "No Record Found") : BoardServer.reply("app_fnam", st.getString("first_name"),
                    "app_lnam", st.getString("surname"), "app_fpsn", st.getString("epsn"), "app_img", st.getString("photo"));
        });
        s.keyed("updateImage", p -> {
            JSONObject st = student(s, p, "app_epsn");
            if (st == null) {
                return BoardServer.reply("msg", "No Record Found");
            }
            byte[] photo = Base64.getMimeDecoder().decode(p.getOrDefault("app_img", ""));
            if (photo.length == 0) {
                return BoardServer.reply("msg", "No image sent");
            }
            String name = st.getString("epsn") + "-" + s.nextId() + ".jpg";
            s.files.put(name, photo);
            st.put("photo", s.fileUrl(name)).put("devicecode", p.getOrDefault("devicecode", ""));
            return BoardServer.reply("msg", "Image Updated", "image", s.fileUrl(name));
        });
    }

    /** The student with the EPSN the request's field names, when the student's school is in the caller's group. */
    private static JSONObject student(BoardServer s, Map<String, String> p, String field) throws Exception {
        JSONObject st = s.first("photo_students", "epsn", p.getOrDefault(field, ""));
        JSONObject school = st == null ? null : s.first("schools", "school_code", st.getString("school"));
        return school != null && school.getString("group").equals(s.staff(p).getString("group")) ? st : null;
    }
}
