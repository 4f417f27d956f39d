package board;

import org.json.JSONArray;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * Stand-in server, the record tools: each school's application records (seed records.json) and
 * what the staff do with them: search (search_record), change arm (changeclassarm), drop out
 * (dropout), one record for class assignment (appclassrecord, classassignment), result activation
 * (myactivateonce, stored in start.json's "activations"), academic year repair (fixayear) and
 * missing FPSN (missingfpsnar). A record's admission notice and letter are small PDFs made from
 * the record, served under fileUrl.
 */
class RecordApi {

    static void register(final BoardServer s) {
        s.keyed("search_record", p -> {
            String type = p.getOrDefault("srchTxtType", ""), text = p.getOrDefault("srchTxt", "").trim();
            String field = type.equals("Ref") ? "code" : type.equals("fpsn") ? "fpsn" : type.equals("Surname") ? "surname"
                    : type.equals("cphone") ? "child_phone" : type.equals("fphone") ? "father_phone"
                    : type.equals("mphone") ? "mother_phone" : null;
            JSONArray list = new JSONArray();
            for (JSONObject r : records(s, p)) {
                if (field != null && !text.isEmpty() && r.getString(field).equalsIgnoreCase(text)) {
                    list.put(row(s, r));
                }
            }
            return BoardServer.reply("list", list);
        });
        s.keyed("changeclassarm", p -> {
            JSONObject r = find(s, p, "fpsn");
            if (r == null) {
                return BoardServer.reply("msg", "No student with FPSN " + p.getOrDefault("code", ""));
            }
            JSONObject arm = arm(s, r.getString("school"), p.getOrDefault("class_arm", ""));
            if (arm == null || !arm.getString("class").equals(r.getString("class"))) {
                return BoardServer.reply("msg", "Choose an arm of " + r.getString("class"));
            }
            r.put("arm", arm.getString("arm_id"));
            return BoardServer.reply("msg", r.getString("fpsn") + " moved to " + r.getString("class") + " "
                    + arm.getString("arm_title"));
        });
        s.keyed("dropout", p -> {
            JSONObject r = find(s, p, "fpsn");
            if (r == null) {
                return BoardServer.reply("msg", "No student with FPSN " + p.getOrDefault("code", ""));
            }
            if (r.getString("status").equals("dropped")) {
                return BoardServer.reply("msg", r.getString("fpsn") + " has already dropped out");
            }
            r.put("status", "dropped");
            return BoardServer.reply("msg", r.getString("fpsn") + " dropped out");
        });
        s.keyed("appclassrecord", p -> {
            JSONObject r = find(s, p, "code", "fpsn");
            if (r == null) {
                return BoardServer.reply("msg", "No record with code " + p.getOrDefault("code", ""));
            }
            JSONObject arm = arm(s, r.getString("school"), r.getString("arm"));
            return BoardServer.reply("app_fpsn", r.getString("fpsn"), "app_lnam", r.getString("surname"),
                    "app_fnam", r.getString("other_name"), "app_code", r.getString("code"), "app_ayear", r.getString("ayear"),
                    "app_date", r.getString("date"), "app_class", r.getString("class"),
                    "app_arm", arm == null ? "" : arm.getString("arm_title"), "loc", r.getString("loc"),
                    "app_school1", schoolName(s, r.getString("school")), "app_img", r.getString("image"));
        });
        s.keyed("classassignment", p -> {
            JSONObject r = find(s, p, "code", "fpsn");
            if (r == null) {
                return BoardServer.reply("msg", "No record with code " + p.getOrDefault("code", ""));
            }
            JSONObject arm = arm(s, r.getString("school"), p.getOrDefault("class_arm", ""));
            if (arm == null) {
                return BoardServer.reply("msg", "Choose a class and an arm");
            }
            r.put("class", arm.getString("class")).put("arm", arm.getString("arm_id"));
            return BoardServer.reply("msg", r.getString("code") + " assigned to " + arm.getString("class") + " "
                    + arm.getString("arm_title"));
        });
        s.keyed("myactivateonce", p -> {
            JSONObject r = find(s, p, "code", "fpsn");
            String ayear = p.getOrDefault("ayear", "");
            if (r == null) {
                return BoardServer.reply("msg", "No student with code " + p.getOrDefault("code", ""));
            }
            JSONArray activations = s.db.getJSONArray("activations");
            for (int i = 0; i < activations.length(); i++) {
                JSONObject a = activations.getJSONObject(i);
                if (a.getString("code").equals(r.getString("code")) && a.getString("ayear").equals(ayear)) {
                    return BoardServer.reply("msg", "Result of " + r.getString("code") + " for " + ayear
                            + " was already activated on " + a.getString("date"));
                }
            }
            activations.put(BoardServer.reply("code", r.getString("code"), "ayear", ayear, "school", r.getString("school"),
                    "date", new SimpleDateFormat("yyyy-MM-dd").format(new Date())));
            return BoardServer.reply("msg", "Result of " + r.getString("code") + " activated for " + ayear);
        });
        s.keyed("fixayear", p -> {
            JSONArray years = s.db.getJSONArray("years");
            String current = s.db.getString("current_year");
            int fixed = 0;
            for (JSONObject r : records(s, p)) {
                boolean valid = false;
                for (int i = 0; i < years.length(); i++) {
                    valid |= years.getString(i).equals(r.getString("ayear"));
                }
                if (!valid) {
                    r.put("ayear", current);
                    fixed++;
                }
            }
            return BoardServer.reply("msg", fixed == 0 ? "Every record has a valid academic year"
                    : "Academic year set to " + current + " on " + fixed + " record(s)");
        });
        s.keyed("missingfpsnar", p -> {
            JSONObject r = find(s, p, "code");
            if (r == null) {
                return BoardServer.reply("msg", "No application with code " + p.getOrDefault("code", "").trim());
            }
            if (!r.getString("fpsn").isEmpty()) {
                return BoardServer.reply("msg", r.getString("code") + " already has FPSN " + r.getString("fpsn"));
            }
            int last = 0;
            JSONArray all = s.db.getJSONArray("records");
            for (int i = 0; i < all.length(); i++) {
                String f = all.getJSONObject(i).getString("fpsn");
                if (f.startsWith("FP")) {
                    last = Math.max(last, Integer.parseInt(f.substring(2)));
                }
            }
            r.put("fpsn", "FP" + (last + 1));
            return BoardServer.reply("msg", "FPSN " + r.getString("fpsn") + " given to " + r.getString("code"));
        });
    }

    /** The records of the requesting school. */
    private static List<JSONObject> records(BoardServer s, Map<String, String> p) throws Exception {
        List<JSONObject> out = new ArrayList<JSONObject>();
        JSONArray found = s.where("records", "school", p.getOrDefault("school_ubeb", ""));
        for (int i = 0; i < found.length(); i++) {
            out.add(found.getJSONObject(i));
        }
        return out;
    }

    /**
     * The school's record whose field equals the request's code (trimmed, any case), the fields
     * tried in the order given, or null.
     */
    private static JSONObject find(BoardServer s, Map<String, String> p, String... fields) throws Exception {
        String code = p.getOrDefault("code", "").trim();
        for (String field : fields) {
            for (JSONObject r : records(s, p)) {
                if (!code.isEmpty() && r.getString(field).equalsIgnoreCase(code)) {
                    return r;
                }
            }
        }
        return null;
    }

    private static JSONObject arm(BoardServer s, String school, String armId) throws Exception {
        JSONArray arms = s.where("arms", "school", school);
        for (int i = 0; i < arms.length(); i++) {
            if (arms.getJSONObject(i).getString("arm_id").equals(armId)) {
                return arms.getJSONObject(i);
            }
        }
        return null;
    }

    private static String schoolName(BoardServer s, String code) throws Exception {
        JSONObject school = s.first("schools", "school_code", code);
        return school == null ? code : school.getString("school_name");
    }

    /** One record as search_record lists it; its documents are made now, from the record as it stands. */
    private static JSONObject row(BoardServer s, JSONObject r) throws Exception {
        JSONObject arm = arm(s, r.getString("school"), r.getString("arm"));
        JSONArray armList = new JSONArray(), arms = s.where("arms", "school", r.getString("school"));
        for (int i = 0; i < arms.length(); i++) {
            if (arms.getJSONObject(i).getString("class").equals(r.getString("class"))) {
                armList.put(BoardServer.reply("arm_id", arms.getJSONObject(i).getString("arm_id"),
                        "arm_title", arms.getJSONObject(i).getString("arm_title")));
            }
        }
        String armTitle = arm == null ? "" : arm.getString("arm_title");
        return BoardServer.reply("app_id", r.getString("id"), "app_date", r.getString("date"), "app_ayear", r.getString("ayear"),
                "app_loc", r.getString("loc"), "app_school", schoolName(s, r.getString("school")), "app_fpsn", r.getString("fpsn"),
                "app_code", r.getString("code"), "app_surname", r.getString("surname"), "app_other_name", r.getString("other_name"),
                "app_class", r.getString("class"), "app_arm", armTitle, "app_img", r.getString("image"),
                "app_result", r.getString("result"), "app_noa", document(s, r, "noa", armTitle),
                "app_letter", document(s, r, "letter", armTitle),
                "app_status", r.getString("status").equals("dropped") ? "Dropped out" : "Active",
                "balance", r.getString("balance"), "arm_list", armList);
    }

    /** "" when the record has no such document; else the JSON text {"download_link": url} of a PDF made from it. */
    private static String document(BoardServer s, JSONObject r, String kind, String armTitle) throws Exception {
        if (!r.getJSONArray("documents").toString().contains("\"" + kind + "\"")) {
            return "";
        }
        String school = schoolName(s, r.getString("school")), name = r.getString("surname") + " " + r.getString("other_name");
        String place = r.getString("class") + " " + armTitle + " of " + school + ", " + r.getString("ayear");
        String[] lines = kind.equals("noa")
                ? new String[]{"ADMISSION NOTICE", school, "Application: " + r.getString("code"), "FPSN: " + r.getString("fpsn"),
                        "Name: " + name, "Admitted to: " + place}
                : new String[]{"LETTER OF ADMISSION", school, "Application: " + r.getString("code"),
                        "Dear parent of " + name + ",", "your child is admitted to " + place + "."};
        String file = kind + "-" + r.getString("code") + ".pdf";
        s.files.put(file, pdf(lines));
        return BoardServer.reply("download_link", s.fileUrl(file)).toString();
    }

    /** A one-page PDF with the lines in Helvetica. */
    static byte[] pdf(String[] lines) {
        StringBuilder text = new StringBuilder("BT /F1 12 Tf 50 790 Td 18 TL\n");
        for (String line : lines) {
            text.append('(').append(line.replace("\\", "\\\\").replace("(", "\\(").replace(")", "\\)")).append(") Tj T*\n");
        }
        text.append("ET\n");
        String[] objects = {
                "<< /Type /Catalog /Pages 2 0 R >>",
                "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
                "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 595 842] /Contents 4 0 R /Resources << /Font << /F1 5 0 R >> >> >>",
                "<< /Length " + text.length() + " >>\nstream\n" + text + "endstream",
                "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>"};
        StringBuilder out = new StringBuilder("%PDF-1.4\n");
        StringBuilder xref = new StringBuilder("xref\n0 " + (objects.length + 1) + "\n0000000000 65535 f \n");
        for (int i = 0; i < objects.length; i++) {
            xref.append(String.format("%010d 00000 n \n", out.length()));
            out.append(i + 1).append(" 0 obj\n").append(objects[i]).append("\nendobj\n");
        }
        int start = out.length();
        out.append(xref).append("trailer\n<< /Size ").append(objects.length + 1).append(" /Root 1 0 R >>\nstartxref\n")
                .append(start).append("\n%%EOF\n");
        return out.toString().getBytes(StandardCharsets.ISO_8859_1);
    }
}
