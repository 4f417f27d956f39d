package board;

import org.json.JSONArray;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.Map;

/**
 * Stand-in server, the internal help desk: a school's tickets by status (helpdeskall), one ticket's
 * messages (helpdeskview), a reply to a ticket (helpdeskresponse) and a new ticket (addhelpdesk).
 * Tickets and messages live in the seed's helpdesk_tickets and helpdesk_messages (joined by comm_code);
 * a ticket's comm_status is one of helpdesk_statuses' keys.
 */
class HelpDeskApi {

    static void register(final BoardServer s) {
        s.keyed("helpdeskall", p -> {
            JSONObject out = new JSONObject();
            JSONArray tickets = s.where("helpdesk_tickets", "comm_ubeb", p.getOrDefault("school_ubeb", ""));
            for (Iterator<String> it = s.db.getJSONObject("helpdesk_statuses").keys(); it.hasNext(); ) {
                String status = it.next();
                JSONArray record = new JSONArray();
                for (int i = 0; i < tickets.length(); i++) {
                    if (tickets.getJSONObject(i).getString("comm_status").equals(status)) {
                        record.put(tickets.getJSONObject(i));
                    }
                }
                out.put(status, BoardServer.reply("count", String.valueOf(record.length()), "record", record));
            }
            return out;
        });
        s.keyed("helpdeskview", p -> {
            JSONObject ticket = ticket(s, p);
            if (ticket == null) {
                return BoardServer.reply("msg", "Ticket not found");
            }
            JSONArray msgList = new JSONArray();
            JSONArray messages = s.where("helpdesk_messages", "comm_code", ticket.getString("comm_code"));
            for (int i = 0; i < messages.length(); i++) {
                JSONObject m = messages.getJSONObject(i);
                msgList.put(BoardServer.reply("img", m.getString("img"), "comm_by", m.getString("comm_by"),
                        "comm_date", m.getString("comm_date"), "comm_msg", m.getString("comm_msg")));
            }
            JSONObject school = s.first("schools", "school_code", ticket.getString("comm_ubeb"));
            return BoardServer.reply("Status", s.db.getJSONObject("helpdesk_statuses").getString(ticket.getString("comm_status")),
                    "Ticket", ticket.getString("comm_code"), "Recipient", s.db.getString("helpdesk_recipient"),
                    "School", school.getString("school_code") + " - " + school.getString("school_name"),
                    "Ayear", ticket.getString("comm_ayear"), "Subject", ticket.getString("subject_title"), "msgList", msgList);
        });
        s.keyed("helpdeskresponse", p -> {
            JSONObject ticket = ticket(s, p);
            if (ticket == null) {
                return BoardServer.reply("Status", "0", "msg", "Ticket not found");
            }
            if (ticket.getString("comm_status").equals("completed")) {
                return BoardServer.reply("Status", "0", "msg", "This ticket is completed");
            }
            if (p.getOrDefault("message", "").trim().isEmpty()) {
                return BoardServer.reply("Status", "0", "msg", "message is required");
            }
            s.db.getJSONArray("helpdesk_messages").put(message(s, p, ticket.getString("comm_code")));
            return BoardServer.reply("Status", "1", "msg", "Response sent");
        });
        s.keyed("addhelpdesk", p -> {
            for (String field : new String[]{"subject", "message"}) {
                if (p.getOrDefault(field, "").trim().isEmpty()) {
                    return BoardServer.reply("Status", "0", "msg", field + " is required");
                }
            }
            String id = s.nextId();
            JSONObject m = message(s, p, "HD" + id);
            s.db.getJSONArray("helpdesk_tickets").put(BoardServer.reply("comm_id", id, "comm_code", "HD" + id,
                    "comm_ubeb", p.getOrDefault("school_ubeb", ""), "comm_subject", "0", "comm_subject_other", p.get("subject"),
                    "comm_by", m.getString("comm_by"), "comm_status", "pending", "comm_date", m.getString("comm_date"),
                    "comm_ip", "", "comm_open", "0", "comm_sdofas", "0", "comm_deskstaff", "", "comm_version", "",
                    "comm_ayear", s.db.getString("current_year"), "comm_term", "", "comm_type", "internal",
                    "comm_moteam", "0", "comm_adminscore", "0", "subject_title", p.get("subject")));
            s.db.getJSONArray("helpdesk_messages").put(m);
            return BoardServer.reply("Status", "1", "msg", "Ticket HD" + id + " created");
        });
    }

    /** The calling school's ticket named by ticket_no, or null. */
    private static JSONObject ticket(BoardServer s, Map<String, String> p) throws Exception {
        JSONObject ticket = s.first("helpdesk_tickets", "comm_code", p.getOrDefault("ticket_no", ""));
        return ticket == null || !ticket.getString("comm_ubeb").equals(p.get("school_ubeb")) ? null : ticket;
    }

    /** A message of the calling staff member, dated now. */
    private static JSONObject message(BoardServer s, Map<String, String> p, String code) throws Exception {
        return BoardServer.reply("comm_code", code, "comm_by", s.staff(p).getString("id"),
                "comm_date", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()),
                "img", s.staff(p).optString("image"), "comm_msg", p.get("message").trim());
    }
}
