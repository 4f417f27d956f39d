/*
 * Holds a student summary as five Strings: fpsn, first name, last name, photo and school name.
 * They are set through the constructor and read or replaced through plain accessors with no
 * validation.
 */
package com.evdebex.Model;

public class Model_S_Student {
    String fpsn;
    String name;
    String lname;
    String photo;
    String schoolName;

    /**
     * Name and lname are adjacent String parameters, so swapping first and last names would go
     * unnoticed by the compiler.
     */
    public Model_S_Student(String fpsn, String name, String lname, String photo, String schoolName) {
        this.fpsn = fpsn;
        this.name = name;
        this.lname = lname;
        this.photo = photo;
        this.schoolName = schoolName;
    }

    public String getFpsn() {
        return fpsn;
    }

    public void setFpsn(String fpsn) {
        this.fpsn = fpsn;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getLname() {
        return lname;
    }

    public void setLname(String lname) {
        this.lname = lname;
    }

    public String getPhoto() {
        return photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public String getSchoolName() {
        return schoolName;
    }

    public void setSchoolName(String schoolName) {
        this.schoolName = schoolName;
    }
}
