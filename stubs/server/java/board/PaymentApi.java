package board;

import org.json.JSONArray;
import org.json.JSONObject;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.Date;

/**
 * Stand-in server, payments: a school's missing payments (recorded with a photo of the bank slip,
 * then pending until the board completes or rejects them) and its bank lodgement statement for a
 * year, with the deposit total, the amount its result activations used and the balance left.
 */
class PaymentApi {

    private static final String[] STATUSES = {"pending", "completed", "rejected"};

    static void register(final BoardServer s) {
        s.keyed("addmissingpayment", p -> {
            String[][] required = {{"miss_ayear", "Academic year"}, {"miss_date", "Payment date"}, {"miss_amount", "Amount"},
                    {"miss_bank", "Bank"}, {"miss_teller_no", "Teller number"}, {"miss_file", "Photo of the slip"}};
            for (String[] field : required) {
                if (p.getOrDefault(field[0], "").trim().isEmpty()) {
                    return BoardServer.reply("Status", "0", "msg", field[1] + " is required");
                }
            }
            JSONObject payment = BoardServer.reply("id", "MP" + s.nextId(), "school", p.getOrDefault("school_ubeb", ""),
                    "user", p.getOrDefault("user_id", ""), "status", "pending", "miss_date", p.get("miss_date").trim(),
                    "miss_time", new SimpleDateFormat("HH:mm:ss").format(new Date()), "miss_ayear", p.get("miss_ayear").trim(),
                    "miss_amount", p.get("miss_amount").trim(), "miss_bank", p.get("miss_bank").trim(),
                    "miss_teller_no", p.get("miss_teller_no").trim(), "slip", p.get("miss_file"));
            slipUrl(s, payment);
            s.db.getJSONArray("missing_payments").put(payment);
            return BoardServer.reply("Status", "1", "msg", "Missing payment recorded; it is pending until the board confirms it");
        });

        // missng_type ALL gives every status; a status name gives that one alone.
        s.keyed("missingpaymentrecord", p -> {
            String type = p.getOrDefault("missng_type", "ALL");
            JSONArray mine = s.where("missing_payments", "school", p.getOrDefault("school_ubeb", ""));
            JSONObject out = new JSONObject();
            for (String status : STATUSES) {
                if (!type.equalsIgnoreCase("ALL") && !type.equalsIgnoreCase(status)) {
                    continue;
                }
                JSONArray rows = new JSONArray();
                for (int i = 0; i < mine.length(); i++) {
                    JSONObject m = mine.getJSONObject(i);
                    if (m.getString("status").equals(status)) {
                        String url = slipUrl(s, m);
                        rows.put(BoardServer.reply("miss_date", m.getString("miss_date"), "miss_time", m.getString("miss_time"),
                                "miss_ayear", m.getString("miss_ayear"), "miss_ubeb", m.getString("school"),
                                "miss_amount", m.getString("miss_amount"), "miss_bank", m.getString("miss_bank"),
                                "miss_teller_no", m.getString("miss_teller_no"), "download_link", url, "file", url));
                    }
                }
                out.put(status, rows);
            }
            return out;
        });

        // "balance" is what the deposits leave after the activations; "paystatus" is the activated amount.
        s.keyed("manageviewbankimport", p -> {
            String school = p.getOrDefault("school_ubeb", ""), year = p.getOrDefault("ayear", "");
            BigDecimal deposit = BigDecimal.ZERO;
            JSONArray records = new JSONArray(), all = s.where("lodgements", "school", school);
            for (int i = 0; i < all.length(); i++) {
                JSONObject l = all.getJSONObject(i);
                if (l.getString("bank_ayear").equals(year)) {
                    deposit = deposit.add(new BigDecimal(l.getString("bank_amount")));
                    records.put(BoardServer.reply("bank_tdate", l.getString("bank_tdate"), "bank_ayear", year,
                            "bank_title", l.getString("bank_title"), "envelope", l.getString("envelope"),
                            "application", l.getString("application"), "bank_desc", l.getString("bank_desc"),
                            "bank_pcode", l.getString("bank_pcode"), "bank_amount", l.getString("bank_amount")));
                }
            }
            int used = 0;
            JSONArray activations = s.where("activations", "school", school);
            for (int i = 0; i < activations.length(); i++) {
                if (activations.getJSONObject(i).getString("ayear").equals(year)) {
                    used++;
                }
            }
            BigDecimal activated = new BigDecimal(s.db.getString("activation_fee")).multiply(BigDecimal.valueOf(used));
            return BoardServer.reply("total", deposit.toPlainString(), "balance", deposit.subtract(activated).toPlainString(),
                    "paystatus", activated.toPlainString(), "lodgement_record", records);
        });
    }

    /** Serves the payment's slip photo (Base64 as the app sends it) and returns its address. */
    private static String slipUrl(BoardServer s, JSONObject payment) throws Exception {
        String name = "slip-" + payment.getString("id") + ".jpg";
        if (!s.files.containsKey(name)) {
            s.files.put(name, Base64.getMimeDecoder().decode(payment.getString("slip")));
        }
        return s.fileUrl(name);
    }
}
