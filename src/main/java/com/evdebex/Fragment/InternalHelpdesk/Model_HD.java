/*
 * Holds one help-desk entry as nineteen String fields. All of them are set through a single
 * positional constructor and read or replaced through getter and setter pairs. No value is
 * checked, parsed or converted, so nulls and empty strings are kept exactly as passed.
 */
package com.evdebex.Fragment.InternalHelpdesk;

public class Model_HD {
    /**
     * Fields have package access, so other classes in this package can read and write them
     * directly, bypassing the accessors.
     */
    String comm_id;
    String comm_code;
    String comm_ubeb;
    String comm_subject;
    String comm_subject_other;
    String comm_by;
    String comm_status;
    String comm_date;
    String comm_ip;
    String comm_open;
    String comm_sdofas;
    String comm_deskstaff;
    String comm_version;
    String comm_ayear;
    String comm_term;
    String comm_type;
    String comm_moteam;
    String comm_adminscore;
    String subject_title;

    /**
     * All nineteen parameters are Strings, so passing two of them in swapped positions still
     * compiles. Callers must follow the order of this parameter list exactly.
     */
    public Model_HD(String comm_id, String comm_code, String comm_ubeb, String comm_subject, String comm_subject_other,
                    String comm_by, String comm_status, String comm_date, String comm_ip, String comm_open,
                    String comm_sdofas, String comm_deskstaff, String comm_version, String comm_ayear,
                    String comm_term, String comm_type, String comm_moteam, String comm_adminscore, String subject_title) {
        this.comm_id = comm_id;
        this.comm_code = comm_code;
        this.comm_ubeb = comm_ubeb;
        this.comm_subject = comm_subject;
        this.comm_subject_other = comm_subject_other;
        this.comm_by = comm_by;
        this.comm_status = comm_status;
        this.comm_date = comm_date;
        this.comm_ip = comm_ip;
        this.comm_open = comm_open;
        this.comm_sdofas = comm_sdofas;
        this.comm_deskstaff = comm_deskstaff;
        this.comm_version = comm_version;
        this.comm_ayear = comm_ayear;
        this.comm_term = comm_term;
        this.comm_type = comm_type;
        this.comm_moteam = comm_moteam;
        this.comm_adminscore = comm_adminscore;
        this.subject_title = subject_title;
    }

    public String getComm_id() {
        return comm_id;
    }

    /**
     * Plain assignment with no check: a null passed here is what getComm_id later returns.
     */
    public void setComm_id(String comm_id) {
        this.comm_id = comm_id;
    }

    public String getComm_code() {
        return comm_code;
    }

    public void setComm_code(String comm_code) {
        this.comm_code = comm_code;
    }

    public String getComm_ubeb() {
        return comm_ubeb;
    }

    public void setComm_ubeb(String comm_ubeb) {
        this.comm_ubeb = comm_ubeb;
    }

    public String getComm_subject() {
        return comm_subject;
    }

    public void setComm_subject(String comm_subject) {
        this.comm_subject = comm_subject;
    }

    public String getComm_subject_other() {
        return comm_subject_other;
    }

    public void setComm_subject_other(String comm_subject_other) {
        this.comm_subject_other = comm_subject_other;
    }

    public String getComm_by() {
        return comm_by;
    }

    public void setComm_by(String comm_by) {
        this.comm_by = comm_by;
    }

    public String getComm_status() {
        return comm_status;
    }

    /**
     * Status is a free-form String. Nothing here limits it to a set of values.
     */
    public void setComm_status(String comm_status) {
        this.comm_status = comm_status;
    }

    public String getComm_date() {
        return comm_date;
    }

    public void setComm_date(String comm_date) {
        this.comm_date = comm_date;
    }

    public String getComm_ip() {
        return comm_ip;
    }

    public void setComm_ip(String comm_ip) {
        this.comm_ip = comm_ip;
    }

    public String getComm_open() {
        return comm_open;
    }

    public void setComm_open(String comm_open) {
        this.comm_open = comm_open;
    }

    public String getComm_sdofas() {
        return comm_sdofas;
    }

    public void setComm_sdofas(String comm_sdofas) {
        this.comm_sdofas = comm_sdofas;
    }

    public String getComm_deskstaff() {
        return comm_deskstaff;
    }

    public void setComm_deskstaff(String comm_deskstaff) {
        this.comm_deskstaff = comm_deskstaff;
    }

    public String getComm_version() {
        return comm_version;
    }

    public void setComm_version(String comm_version) {
        this.comm_version = comm_version;
    }

    public String getComm_ayear() {
        return comm_ayear;
    }

    public void setComm_ayear(String comm_ayear) {
        this.comm_ayear = comm_ayear;
    }

    public String getComm_term() {
        return comm_term;
    }

    public void setComm_term(String comm_term) {
        this.comm_term = comm_term;
    }

    public String getComm_type() {
        return comm_type;
    }

    public void setComm_type(String comm_type) {
        this.comm_type = comm_type;
    }

    public String getComm_moteam() {
        return comm_moteam;
    }

    public void setComm_moteam(String comm_moteam) {
        this.comm_moteam = comm_moteam;
    }

    public String getComm_adminscore() {
        return comm_adminscore;
    }

    public void setComm_adminscore(String comm_adminscore) {
        this.comm_adminscore = comm_adminscore;
    }

    public String getSubject_title() {
        return subject_title;
    }

    public void setSubject_title(String subject_title) {
        // Every setter follows this pattern: direct assignment, no validation, no side effects.
        this.subject_title = subject_title;
    }
}
