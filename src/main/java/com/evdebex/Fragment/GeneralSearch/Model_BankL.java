/*
 * Plain data holder for one record of eight string values, set through the constructor and changed
 * later through its setters. The fields are package-private, so code in
 * com.evdebex.Fragment.GeneralSearch can also read them directly, not only through the getters.
 */
package com.evdebex.Fragment.GeneralSearch;

public class Model_BankL {
    String
            bank_tdate,
            bank_ayear,
            bank_title,
            envelope,
            application,
            bank_desc,
            bank_pcode,
            bank_amount;

    /**
     * Arguments are stored in the order given, and all eight are Strings. Swapping two at a call
     * site compiles without error but fills the wrong fields.
     */
    public Model_BankL(String bank_tdate, String bank_ayear, String bank_title, String envelope, String application, String bank_desc, String bank_pcode, String bank_amount) {
        this.bank_tdate = bank_tdate;
        this.bank_ayear = bank_ayear;
        this.bank_title = bank_title;
        this.envelope = envelope;
        this.application = application;
        this.bank_desc = bank_desc;
        this.bank_pcode = bank_pcode;
        this.bank_amount = bank_amount;
    }

    public String getApplication() {
        return application;
    }

    public String getBank_amount() {
        return bank_amount;
    }

    public String getBank_ayear() {
        return bank_ayear;
    }

    public String getBank_desc() {
        return bank_desc;
    }

    public String getBank_pcode() {
        return bank_pcode;
    }

    public String getBank_tdate() {
        return bank_tdate;
    }

    public String getBank_title() {
        return bank_title;
    }

    public String getEnvelope() {
        return envelope;
    }

    public void setApplication(String application) {
        this.application = application;
    }

    public void setBank_amount(String bank_amount) {
        this.bank_amount = bank_amount;
    }

    public void setBank_ayear(String bank_ayear) {
        this.bank_ayear = bank_ayear;
    }

    public void setBank_desc(String bank_desc) {
        this.bank_desc = bank_desc;
    }

    public void setBank_pcode(String bank_pcode) {
        this.bank_pcode = bank_pcode;
    }

    public void setBank_tdate(String bank_tdate) {
        this.bank_tdate = bank_tdate;
    }

    public void setBank_title(String bank_title) {
        this.bank_title = bank_title;
    }

    public void setEnvelope(String envelope) {
        this.envelope = envelope;
    }
}
