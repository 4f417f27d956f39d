/*
 * Holds one payment entry as nine String fields, set in constructor order and exposed through
 * getter and setter pairs. The amount, date and time are kept as text, with no parsing or
 * validation.
 */
package com.evdebex.Model;

public class Model_MissPay {
    String miss_date;
    String miss_time;
    String miss_ayear;
    String miss_ubeb;
    /**
     * The amount is a String, so any arithmetic needs an explicit parse first. If amounts are
     * compared as text, "100" sorts before "20".
     */
    String miss_amount;
    String miss_bank;
    String miss_teller_no;
    String download_link;
    String file;

    /**
     * Parameters run from date and time through to the download link and file, all as Strings, so
     * a misordered call still compiles.
     */
    public Model_MissPay(String miss_date, String miss_time, String miss_ayear,
                         String miss_ubeb, String miss_amount, String miss_bank,
                         String miss_teller_no, String download_link, String file) {
        this.miss_date = miss_date;
        this.miss_time = miss_time;
        this.miss_ayear = miss_ayear;
        this.miss_ubeb = miss_ubeb;
        this.miss_amount = miss_amount;
        this.miss_bank = miss_bank;
        this.miss_teller_no = miss_teller_no;
        // download_link and file are stored as two separate values; setting one does not change
        // the other.
        this.download_link = download_link;
        this.file = file;
    }

    public String getMiss_date() {
        return miss_date;
    }

    public void setMiss_date(String miss_date) {
        this.miss_date = miss_date;
    }

    public String getMiss_time() {
        return miss_time;
    }

    public void setMiss_time(String miss_time) {
        this.miss_time = miss_time;
    }

    public String getMiss_ayear() {
        return miss_ayear;
    }

    public void setMiss_ayear(String miss_ayear) {
        this.miss_ayear = miss_ayear;
    }

    public String getMiss_ubeb() {
        return miss_ubeb;
    }

    public void setMiss_ubeb(String miss_ubeb) {
        this.miss_ubeb = miss_ubeb;
    }

    public String getMiss_amount() {
        return miss_amount;
    }

    public void setMiss_amount(String miss_amount) {
        this.miss_amount = miss_amount;
    }

    public String getMiss_bank() {
        return miss_bank;
    }

    public void setMiss_bank(String miss_bank) {
        this.miss_bank = miss_bank;
    }

    public String getMiss_teller_no() {
        return miss_teller_no;
    }

    public void setMiss_teller_no(String miss_teller_no) {
        this.miss_teller_no = miss_teller_no;
    }

    public String getDownload_link() {
        return download_link;
    }

    public void setDownload_link(String download_link) {
        this.download_link = download_link;
    }

    public String getFile() {
        return file;
    }

    public void setFile(String file) {
        this.file = file;
    }
}
