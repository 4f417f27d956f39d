/*
 * Holds one class-record row as eleven String fields, filled by a positional constructor and
 * exposed through getter and setter pairs. Nothing is parsed or validated, so dates, years and
 * class values stay as the caller's text.
 */
package com.evdebex.Model;

public class Model_ClassRecord {
    String app_date;
    String app_ayear;
    /**
     * loc and app_school1 are declared together, and the constructor takes them in the same order,
     * loc first.
     */
    String loc, app_school1;
    String app_fpsn;
    String app_code;
    String app_fnam;
    String app_lnam;
    String app_class;
    String app_arm;
    String app_img;

    /**
     * Eleven String parameters in a row. The order must match the declarations above, since a swap
     * is not caught at compile time.
     */
    public Model_ClassRecord(String app_date, String app_ayear, String loc, String app_school1, String app_fpsn, String app_code, String app_fnam, String app_lnam, String app_class, String app_arm, String app_img) {
        this.app_date = app_date;
        this.app_ayear = app_ayear;
        this.loc = loc;
        this.app_school1 = app_school1;
        this.app_fpsn = app_fpsn;
        this.app_code = app_code;
        this.app_fnam = app_fnam;
        this.app_lnam = app_lnam;
        this.app_class = app_class;
        this.app_arm = app_arm;
        this.app_img = app_img;
    }

    public String getApp_date() {
        return app_date;
    }

    public void setApp_date(String app_date) {
        this.app_date = app_date;
    }

    public String getApp_ayear() {
        return app_ayear;
    }

    public void setApp_ayear(String app_ayear) {
        this.app_ayear = app_ayear;
    }

    public String getLoc() {
        return loc;
    }

    public void setLoc(String loc) {
        this.loc = loc;
    }

    public String getApp_school1() {
        return app_school1;
    }

    public void setApp_school1(String app_school1) {
        this.app_school1 = app_school1;
    }

    public String getApp_fpsn() {
        return app_fpsn;
    }

    public void setApp_fpsn(String app_fpsn) {
        this.app_fpsn = app_fpsn;
    }

    public String getApp_code() {
        return app_code;
    }

    public void setApp_code(String app_code) {
        this.app_code = app_code;
    }

    public String getApp_fnam() {
        return app_fnam;
    }

    public void setApp_fnam(String app_fnam) {
        this.app_fnam = app_fnam;
    }

    public String getApp_lnam() {
        return app_lnam;
    }

    public void setApp_lnam(String app_lnam) {
        this.app_lnam = app_lnam;
    }

    public String getApp_class() {
        return app_class;
    }

    public void setApp_class(String app_class) {
        this.app_class = app_class;
    }

    public String getApp_arm() {
        return app_arm;
    }

    public void setApp_arm(String app_arm) {
        this.app_arm = app_arm;
    }

    public String getApp_img() {
        return app_img;
    }

    public void setApp_img(String app_img) {
        this.app_img = app_img;
    }
}
