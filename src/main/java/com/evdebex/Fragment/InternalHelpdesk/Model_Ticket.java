/*
 * Holds one message entry as four Strings: an image reference, the sender, the date and the
 * message text. They are set in constructor order and exposed through plain accessors with no
 * checks.
 */
package com.evdebex.Fragment.InternalHelpdesk;

public class Model_Ticket {
    String img;
    String comm_by;
    String comm_date;
    String comm_msg;

    /**
     * Arguments go in the order image, sender, date, message. All are Strings, so a mix-up still
     * compiles.
     */
    public Model_Ticket(String img, String comm_by, String comm_date, String comm_msg) {
        this.img = img;
        this.comm_by = comm_by;
        this.comm_date = comm_date;
        this.comm_msg = comm_msg;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getComm_by() {
        return comm_by;
    }

    public void setComm_by(String comm_by) {
        this.comm_by = comm_by;
    }

    public String getComm_date() {
        return comm_date;
    }

    public void setComm_date(String comm_date) {
        this.comm_date = comm_date;
    }

    public String getComm_msg() {
        return comm_msg;
    }

    public void setComm_msg(String comm_msg) {
        this.comm_msg = comm_msg;
    }

}
