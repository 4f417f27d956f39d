/*
 * Plain data holder for one row of eleven string values, set through the constructor and read or
 * replaced through getters and setters. The fields are package-private, so classes in this package
 * can also reach them directly. No conversion or validation happens here, so any counts among
 * these values stay text and must be parsed by the caller.
 */
package com.evdebex.Fragment.GeneralSearch;

public class Model_GenCommulative {

    String term,
            row_color,
            classc,
            armTitle,
            activated,
            total_student,
            promot,
            repeat,
            noterm,
            EOYC,
            qn;

    /**
     * Values are assigned in argument order with no checks. Since every parameter is a String, two
     * swapped arguments compile and end up in the wrong fields.
     */
    public Model_GenCommulative(String term, String row_color, String classc, String armTitle, String activated, String total_student, String promot, String repeat, String noterm, String EOYC, String qn) {
        this.term = term;
        this.row_color = row_color;
        this.classc = classc;
        this.armTitle = armTitle;
        this.activated = activated;
        this.total_student = total_student;
        this.promot = promot;
        this.repeat = repeat;
        this.noterm = noterm;
        this.EOYC = EOYC;
        this.qn = qn;
    }

    public String getActivated() {
        return activated;
    }

    public String getArmTitle() {
        return armTitle;
    }

    public String getClassc() {
        return classc;
    }

    public String getEOYC() {
        return EOYC;
    }

    public String getNoterm() {
        return noterm;
    }

    public String getPromot() {
        return promot;
    }

    public String getQn() {
        return qn;
    }

    public String getRepeat() {
        return repeat;
    }

    public String getRow_color() {
        return row_color;
    }

    public String getTerm() {
        return term;
    }

    public String getTotal_student() {
        return total_student;
    }

    public void setActivated(String activated) {
        this.activated = activated;
    }

    public void setArmTitle(String armTitle) {
        this.armTitle = armTitle;
    }

    public void setClassc(String classc) {
        this.classc = classc;
    }

    public void setEOYC(String EOYC) {
        this.EOYC = EOYC;
    }

    public void setNoterm(String noterm) {
        this.noterm = noterm;
    }

    public void setPromot(String promot) {
        this.promot = promot;
    }

    public void setQn(String qn) {
        this.qn = qn;
    }

    public void setRepeat(String repeat) {
        this.repeat = repeat;
    }

    public void setRow_color(String row_color) {
        this.row_color = row_color;
    }

    public void setTerm(String term) {
        this.term = term;
    }

    public void setTotal_student(String total_student) {
        this.total_student = total_student;
    }
}
