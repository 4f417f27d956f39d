/*
 * Holds one record of nineteen string values with plain getters and setters. The constructor takes
 * every value in field order, and no member checks or converts anything, so null or empty strings
 * are stored and returned unchanged.
 */
package com.evdebex.Fragment.GeneralSearch;

public class model_GS {

    /**
     * Fields are package-private, so classes in this package can read or write them directly
     * without going through the setters.
     */
    String app_id,app_date,app_ayear,app_loc,app_school,app_fpsn,app_code,app_surname, app_other_name,app_class,app_arm,app_img,app_result,app_noa, app_letter,app_status,balance,arm_list,status;

    /**
     * Every parameter is a String and is matched only by position, so two swapped arguments still
     * compile and silently land in the wrong fields; callers must follow the field order exactly.
     */
    public model_GS(String app_id, String app_date, String app_ayear, String app_loc, String app_school, String app_fpsn, String app_code, String app_surname, String app_other_name, String app_class, String app_arm, String app_img, String app_result, String app_noa, String app_letter, String app_status, String balance, String arm_list, String status) {
        this.app_id = app_id;
        this.app_date = app_date;
        this.app_ayear = app_ayear;
        this.app_loc = app_loc;
        this.app_school = app_school;
        this.app_fpsn = app_fpsn;
        this.app_code = app_code;
        this.app_surname = app_surname;
        this.app_other_name = app_other_name;
        this.app_class = app_class;
        this.app_arm = app_arm;
        this.app_img = app_img;
        this.app_result = app_result;
        this.app_noa = app_noa;
        this.app_letter = app_letter;
        this.app_status = app_status;
        this.balance = balance;
        this.arm_list = arm_list;
        this.status = status;
    }

    /**
     * Getters return the stored reference as is, with no default for a missing value.
     */
    public String getApp_id() {
        return app_id;
    }

    public String getApp_date() {
        return app_date;
    }

    public String getApp_ayear() {
        return app_ayear;
    }

    public String getApp_loc() {
        return app_loc;
    }

    public String getApp_school() {
        return app_school;
    }

    public String getApp_fpsn() {
        return app_fpsn;
    }

    public String getApp_code() {
        return app_code;
    }

    public String getApp_surname() {
        return app_surname;
    }

    public String getApp_other_name() {
        return app_other_name;
    }

    public String getApp_class() {
        return app_class;
    }

    public String getApp_arm() {
        return app_arm;
    }

    public String getApp_img() {
        return app_img;
    }

    public String getApp_result() {
        return app_result;
    }

    public String getApp_noa() {
        return app_noa;
    }

    public String getApp_letter() {
        return app_letter;
    }

    public String getApp_status() {
        return app_status;
    }

    /**
     * Kept as text; any arithmetic on it needs parsing by the caller, which must handle
     * non-numeric or null values.
     */
    public String getBalance() {
        return balance;
    }

    /**
     * Stored as a single string; nothing here splits it into separate entries.
     */
    public String getArm_list() {
        return arm_list;
    }

    public String getStatus() {
        return status;
    }

    /**
     * Setters overwrite the current value with no validation, so one instance can be changed after
     * construction by anyone holding it.
     */
    public void setApp_id(String app_id) {
        this.app_id = app_id;
    }

    public void setApp_date(String app_date) {
        this.app_date = app_date;
    }

    public void setApp_ayear(String app_ayear) {
        this.app_ayear = app_ayear;
    }

    public void setApp_loc(String app_loc) {
        this.app_loc = app_loc;
    }

    public void setApp_school(String app_school) {
        this.app_school = app_school;
    }

    public void setApp_fpsn(String app_fpsn) {
        this.app_fpsn = app_fpsn;
    }

    public void setApp_code(String app_code) {
        this.app_code = app_code;
    }

    public void setApp_surname(String app_surname) {
        this.app_surname = app_surname;
    }

    public void setApp_other_name(String app_other_name) {
        this.app_other_name = app_other_name;
    }

    public void setApp_class(String app_class) {
        this.app_class = app_class;
    }

    public void setApp_arm(String app_arm) {
        this.app_arm = app_arm;
    }

    public void setApp_img(String app_img) {
        this.app_img = app_img;
    }

    public void setApp_result(String app_result) {
        this.app_result = app_result;
    }

    public void setApp_noa(String app_noa) {
        this.app_noa = app_noa;
    }

    public void setApp_letter(String app_letter) {
        this.app_letter = app_letter;
    }

    public void setApp_status(String app_status) {
        this.app_status = app_status;
    }

    public void setBalance(String balance) {
        this.balance = balance;
    }

    public void setArm_list(String arm_list) {
        this.arm_list = arm_list;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
