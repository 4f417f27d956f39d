/*
 * Holds a school as four Strings: id, code, name and area. They are set through the constructor
 * and exposed through getter and setter pairs that store values unchanged.
 */
package com.evdebex.Model;

public class Model_School {
    String school_id;
    String school_code;
    String school_name;
    String school_area;

    public String getSchool_code() {
        return school_code;
    }

    public void setSchool_code(String school_code) {
        this.school_code = school_code;
    }

    public String getSchool_name() {
        return school_name;
    }

    public void setSchool_name(String school_name) {
        this.school_name = school_name;
    }

    public String getSchool_area() {
        return school_area;
    }

    public void setSchool_area(String school_area) {
        this.school_area = school_area;
    }

    public String getSchool_id() {
        return school_id;
    }

    public void setSchool_id(String school_id) {
        this.school_id = school_id;
    }

    /**
     * The constructor follows the accessors but still takes id, code, name and area in that order,
     * matching the field declarations.
     */
    public Model_School(String school_id, String school_code, String school_name, String school_area) {
        this.school_id = school_id;
        this.school_code = school_code;
        this.school_name = school_name;
        this.school_area = school_area;
    }
}
