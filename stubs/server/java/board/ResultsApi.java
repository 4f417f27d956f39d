package board;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

/**
 * Stand-in server, results: the finalisation state of each class's subjects for a year and term
 * (subjectstate), finalising one subject (finalizesubjectstate), generating an arm's term results
 * (generateresult) and the year's cumulative report sheet (cummulativereportsheet).
 * Its data, "results" in seed/results.json: one record per school, class, arm, year and term with
 * the subjects, the students with the scores uploaded for them, and the subjects finalised.
 * generateresult keeps the term results it computes under "term_results".
 */
class ResultsApi {

    /** A student whose average over the year's three terms reaches this is promoted. */
    private static final double PASS_MARK = 40;
    private static final int TERMS = 3;

    static void register(final BoardServer s) {
        s.keyed("subjectstate", p -> {
            String school = p.getOrDefault("school_ubeb", ""), year = p.getOrDefault("myayear", "");
            String term = p.getOrDefault("myterm", "").trim();
            JSONObject out = new JSONObject();
            JSONArray classes = s.where("classes", "school", school);
            for (int c = 0; c < classes.length(); c++) {
                String cls = classes.getJSONObject(c).getString("class_name");
                List<JSONObject> recs = records(s, school, cls, null, year, term);
                Map<String, JSONObject> subjects = new LinkedHashMap<String, JSONObject>();
                int students = 0;
                for (JSONObject rec : recs) {
                    students += rec.getJSONArray("students").length();
                    JSONArray subs = rec.getJSONArray("subjects");
                    for (int i = 0; i < subs.length(); i++) {
                        subjects.putIfAbsent(subs.getJSONObject(i).getString("subject_id"), subs.getJSONObject(i));
                    }
                }
                JSONArray list = new JSONArray();
                for (JSONObject subject : subjects.values()) {
                    String id = subject.getString("subject_id");
                    int uploaded = 0;
                    boolean done = false;
                    for (JSONObject rec : recs) {
                        JSONArray st = rec.getJSONArray("students");
                        for (int i = 0; i < st.length(); i++) {
                            uploaded += st.getJSONObject(i).getJSONObject("scores").has(id) ? 1 : 0;
                        }
                        done |= contains(rec.getJSONArray("finalised"), id);
                    }
                    list.put(BoardServer.reply("subject_id", id, "subject_title", subject.getString("subject_title"),
                            "subject_stitle", subject.getString("subject_stitle"), "subject_status", done ? "Finalized" : "Open",
                            "img_lock_unlock", done ? "locked" : "unlocked", "data_lock_unlock", done ? "1" : "0",
                            "img_finalize", done ? "finalized" : "finalize", "data_finalize", done ? "1" : "0",
                            "T", String.valueOf(students), "UP", String.valueOf(uploaded),
                            "PEN", String.valueOf(students - uploaded),
                            "do_finalize_data", BoardServer.reply("myayear", year, "myterm", term, "class", cls,
                                    "subject_id", id, "main_subject", subject.getString("main_subject")).toString()));
                }
                out.put(cls, BoardServer.reply("subjectlist", list).toString());
            }
            return out;
        });

        s.keyed("finalizesubjectstate", p -> {
            String id = p.getOrDefault("subject_id", "");
            List<JSONObject> with = new ArrayList<JSONObject>();
            for (JSONObject rec : records(s, p.getOrDefault("school_ubeb", ""), p.getOrDefault("myclass", ""), null,
                    p.getOrDefault("myayear", ""), p.getOrDefault("myterm", "").trim())) {
                JSONArray subs = rec.getJSONArray("subjects");
                for (int i = 0; i < subs.length(); i++) {
                    if (subs.getJSONObject(i).getString("subject_id").equals(id)) {
                        with.add(rec);
                    }
                }
            }
            if (with.isEmpty()) {
                return BoardServer.reply("msg", "Subject not found for this class and term");
            }
            for (JSONObject rec : with) {
                if (contains(rec.getJSONArray("finalised"), id)) {
                    return BoardServer.reply("msg", "Subject already finalized");
                }
            }
            for (JSONObject rec : with) {
                rec.getJSONArray("finalised").put(id);
            }
            return BoardServer.reply("msg", "Finalize done successfully");
        });

        s.keyed("generateresult", p -> {
            String school = p.getOrDefault("school_ubeb", ""), year = p.getOrDefault("myayear", "");
            String term = p.getOrDefault("myterm", "").trim(), cls = p.getOrDefault("myclass", "");
            JSONArray rows = new JSONArray();
            for (JSONObject arm : arms(s, school, cls, p.getOrDefault("myarm", ""))) {
                String armId = arm.getString("arm_id"), name = cls + " " + arm.getString("arm_title");
                List<JSONObject> recs = records(s, school, cls, armId, year, term);
                if (recs.isEmpty()) {
                    continue;
                }
                JSONArray subjects = recs.get(0).getJSONArray("subjects"), students = recs.get(0).getJSONArray("students");
                // A term result for each student with a score in every subject, ranked by total.
                List<JSONObject> results = new ArrayList<JSONObject>();
                for (int i = 0; i < students.length(); i++) {
                    JSONObject scores = students.getJSONObject(i).getJSONObject("scores");
                    double total = 0;
                    boolean complete = true;
                    for (int j = 0; j < subjects.length(); j++) {
                        String id = subjects.getJSONObject(j).getString("subject_id");
                        complete &= scores.has(id);
                        total += scores.optDouble(id, 0);
                    }
                    if (complete) {
                        results.add(BoardServer.reply("school", school, "class", cls, "arm_id", armId, "ayear", year,
                                "term", term, "student_id", students.getJSONObject(i).getString("student_id"),
                                "total", total, "average", Math.round(total * 100 / subjects.length()) / 100.0));
                    }
                }
                results.sort((a, b) -> Double.compare(b.optDouble("total"), a.optDouble("total")));
                JSONArray kept = new JSONArray(), old = s.db.getJSONArray("term_results");
                for (int i = 0; i < old.length(); i++) {
                    JSONObject r = old.getJSONObject(i);
                    if (!(r.getString("school").equals(school) && r.getString("arm_id").equals(armId)
                            && r.getString("ayear").equals(year) && r.getString("term").equals(term))) {
                        kept.put(r);
                    }
                }
                for (int i = 0; i < results.size(); i++) {
                    kept.put(results.get(i).put("position", i + 1));
                }
                s.db.put("term_results", kept);
                int pending = students.length() - results.size();
                rows.put(BoardServer.reply("color", pending == 0 ? "#2E7D32" : "#F9A825", "class_type", cls,
                        "class_title", name, "count", String.valueOf(students.length()),
                        "total_result", String.valueOf(results.size()), "class_id", armId,
                        "td_msg_1", results.size() + " of " + students.length() + " term results generated for " + name
                                + (pending > 0 ? ", " + pending + " with scores pending" : "")));
            }
            return BoardServer.reply("AllList", rows, "Message", rows.length() > 0 ? "Success" : "No record");
        });

        s.keyed("cummulativereportsheet", p -> {
            String school = p.getOrDefault("school_ubeb", ""), year = p.getOrDefault("myayear", "");
            String cls = p.getOrDefault("myclass", "");
            boolean activated = false;
            JSONArray acts = s.where("activations", "school", school);
            for (int i = 0; i < acts.length(); i++) {
                activated |= acts.getJSONObject(i).getString("ayear").equals(year);
            }
            JSONArray rows = new JSONArray();
            for (JSONObject arm : arms(s, school, cls, p.getOrDefault("myarm", ""))) {
                List<JSONObject> recs = records(s, school, cls, arm.getString("arm_id"), year, null);
                if (recs.isEmpty()) {
                    continue;
                }
                // Per student: the sum of the year's scores, their number, and the terms with scores.
                Map<String, double[]> students = new LinkedHashMap<String, double[]>();
                TreeSet<String> terms = new TreeSet<String>();
                int counted = 0;
                for (JSONObject rec : recs) {
                    terms.add(rec.getString("term"));
                    JSONArray st = rec.getJSONArray("students");
                    for (int i = 0; i < st.length(); i++) {
                        double[] sum = students.computeIfAbsent(st.getJSONObject(i).getString("student_id"), k -> new double[3]);
                        JSONObject scores = st.getJSONObject(i).getJSONObject("scores");
                        for (java.util.Iterator<String> it = scores.keys(); it.hasNext(); ) {
                            sum[0] += scores.getDouble(it.next());
                            sum[1]++;
                            counted++;
                        }
                        sum[2] += scores.length() > 0 ? 1 : 0;
                    }
                }
                int promoted = 0, repeating = 0, noTerm = 0;
                for (double[] sum : students.values()) {
                    if (sum[2] < TERMS) {
                        noTerm++;
                    } else if (sum[0] / sum[1] >= PASS_MARK) {
                        promoted++;
                    } else {
                        repeating++;
                    }
                }
                rows.put(BoardServer.reply("term", String.join(",", terms), "row_color", noTerm > 0 ? "#FFF3E0" : "#FFFFFF",
                        "class", cls, "armTitle", arm.getString("arm_title"), "activated", activated ? "Yes" : "No",
                        "total_student", String.valueOf(students.size()), "promot", String.valueOf(promoted),
                        "repeat", String.valueOf(repeating), "noterm", String.valueOf(noTerm),
                        "EOYC", String.valueOf(promoted + repeating), "qn", String.valueOf(counted)));
            }
            return BoardServer.reply("cumlist", rows, "Message", rows.length() > 0 ? "Success" : "No record");
        });
    }

    /** The result records of a school's class for a year; arm and term null for any. */
    private static List<JSONObject> records(BoardServer s, String school, String cls, String arm, String year, String term)
            throws Exception {
        List<JSONObject> out = new ArrayList<JSONObject>();
        JSONArray all = s.db.getJSONArray("results");
        for (int i = 0; i < all.length(); i++) {
            JSONObject r = all.getJSONObject(i);
            if (r.getString("school").equals(school) && r.getString("class").equals(cls) && r.getString("ayear").equals(year)
                    && (arm == null || r.getString("arm_id").equals(arm)) && (term == null || r.getString("term").equals(term))) {
                out.add(r);
            }
        }
        return out;
    }

    /** The arms of a school's class: the one asked for, or all of them when none is given. */
    private static List<JSONObject> arms(BoardServer s, String school, String cls, String arm) throws Exception {
        List<JSONObject> out = new ArrayList<JSONObject>();
        JSONArray all = s.where("arms", "school", school);
        for (int i = 0; i < all.length(); i++) {
            JSONObject a = all.getJSONObject(i);
            if (a.getString("class").equals(cls) && (arm.isEmpty() || a.getString("arm_id").equals(arm))) {
                out.add(a);
            }
        }
        return out;
    }

    private static boolean contains(JSONArray list, String value) throws Exception {
        for (int i = 0; i < list.length(); i++) {
            if (list.getString(i).equals(value)) {
                return true;
            }
        }
        return false;
    }
}
