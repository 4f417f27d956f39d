/*
 * Plain data holder for one record of twelve string values, filled by the constructor and exposed
 * through getters and setters. Every field is package-private, so classes in the same package can
 * read and write them without the accessors. No check is made on the values, and nulls are stored
 * as given.
 */
package com.evdebex.Fragment.GeneralSearch;

public class Model_Finalise {
    String subject_id,
            subject_title,
            subject_stitle,
            subject_status,
            img_lock_unlock,
            data_lock_unlock,
            img_finalize,
            data_finalize,
            T,
            UP,
            PEN,
            do_finalize_data;

    /**
     * Arguments map to fields in the order given. All are Strings, so a misordered call still
     * compiles and silently fills the wrong fields.
     */
    public Model_Finalise(String subject_id, String subject_title, String subject_stitle, String subject_status, String img_lock_unlock, String data_lock_unlock, String img_finalize, String data_finalize, String t, String UP, String PEN, String do_finalize_data) {
        this.subject_id = subject_id;
        this.subject_title = subject_title;
        this.subject_stitle = subject_stitle;
        this.subject_status = subject_status;
        this.img_lock_unlock = img_lock_unlock;
        this.data_lock_unlock = data_lock_unlock;
        this.img_finalize = img_finalize;
        this.data_finalize = data_finalize;
        // This works without "this." only because the parameter is lowercase t. Renaming the
        // parameter to T would make the line assign the parameter to itself, leaving the field
        // null.
        T = t;
        this.UP = UP;
        this.PEN = PEN;
        this.do_finalize_data = do_finalize_data;
    }

    public String getData_finalize() {
        return data_finalize;
    }

    public String getData_lock_unlock() {
        return data_lock_unlock;
    }

    public String getDo_finalize_data() {
        return do_finalize_data;
    }

    public String getImg_finalize() {
        return img_finalize;
    }

    public String getImg_lock_unlock() {
        return img_lock_unlock;
    }

    public String getPEN() {
        return PEN;
    }

    public String getSubject_id() {
        return subject_id;
    }

    public String getSubject_status() {
        return subject_status;
    }

    public String getSubject_stitle() {
        return subject_stitle;
    }

    public String getSubject_title() {
        return subject_title;
    }

    /**
     * Returns the value stored from the constructor's t argument or from setT.
     */
    public String getT() {
        return T;
    }

    public String getUP() {
        return UP;
    }

    public void setData_finalize(String data_finalize) {
        this.data_finalize = data_finalize;
    }

    public void setData_lock_unlock(String data_lock_unlock) {
        this.data_lock_unlock = data_lock_unlock;
    }

    public void setDo_finalize_data(String do_finalize_data) {
        this.do_finalize_data = do_finalize_data;
    }

    public void setImg_finalize(String img_finalize) {
        this.img_finalize = img_finalize;
    }

    public void setImg_lock_unlock(String img_lock_unlock) {
        this.img_lock_unlock = img_lock_unlock;
    }

    public void setPEN(String PEN) {
        this.PEN = PEN;
    }

    public void setSubject_id(String subject_id) {
        this.subject_id = subject_id;
    }

    public void setSubject_status(String subject_status) {
        this.subject_status = subject_status;
    }

    public void setSubject_stitle(String subject_stitle) {
        this.subject_stitle = subject_stitle;
    }

    public void setSubject_title(String subject_title) {
        this.subject_title = subject_title;
    }

    /**
     * Like the constructor, this relies on the parameter being lowercase; a parameter named T
     * would hide the field.
     */
    public void setT(String t) {
        T = t;
    }

    public void setUP(String UP) {
        this.UP = UP;
    }
}
