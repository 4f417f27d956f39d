/*
 * Holds the same nine String fields as Model_Student, in the same constructor order, with matching
 * accessors. The two are separate types, though, so moving data between them means copying field
 * by field.
 */
package com.evdebex.Model;

public class Model_offline {
    String app_id;
    String app_school1;
    String app_fpsn;
    String app_fnam;
    String app_lnam;
    String app_class;
    String app_arm;
    String app_img;
    String app_devicecode;

    /**
     * The parameter order matches Model_Student's constructor, so the same argument list fills
     * both types the same way.
     */
    public Model_offline(String app_id, String app_school1, String app_fpsn, String app_fnam, String app_lnam, String app_class, String app_arm, String app_img, String app_devicecode) {
        this.app_id = app_id;
        this.app_school1 = app_school1;
        this.app_fpsn = app_fpsn;
        this.app_fnam = app_fnam;
        this.app_lnam = app_lnam;
        this.app_class = app_class;
        this.app_arm = app_arm;
        this.app_img = app_img;
        this.app_devicecode = app_devicecode;
    }

    public String getApp_id() {
        return app_id;
    }

    public void setApp_id(String app_id) {
        this.app_id = app_id;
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

    public String getApp_devicecode() {
        return app_devicecode;
    }

    public void setApp_devicecode(String app_devicecode) {
        this.app_devicecode = app_devicecode;
    }
}
