/*
 * Plain data holder for one row of seven string values, filled by the constructor and reachable
 * through getters, setters or, within this package, the package-private fields themselves. Values
 * are kept exactly as passed, including null.
 */
package com.evdebex.Fragment.GeneralSearch;

public class Model_GenrateResult {
    String
            color,
            class_type,
            class_title,
            count,
            total_result,
            class_id,
            td_msg_1;

    /**
     * Arguments are stored in the order given. All are Strings, so a misordered call compiles and
     * mislabels the data.
     */
    public Model_GenrateResult(String color, String class_type, String class_title, String count, String total_result, String class_id, String td_msg_1) {
        this.color = color;
        this.class_type = class_type;
        this.class_title = class_title;
        this.count = count;
        this.total_result = total_result;
        this.class_id = class_id;
        this.td_msg_1 = td_msg_1;
    }

    public String getClass_id() {
        return class_id;
    }

    public String getClass_title() {
        return class_title;
    }

    public String getClass_type() {
        return class_type;
    }

    public String getColor() {
        return color;
    }

    public String getCount() {
        return count;
    }

    public String getTd_msg_1() {
        return td_msg_1;
    }

    public String getTotal_result() {
        return total_result;
    }

    public void setClass_id(String class_id) {
        this.class_id = class_id;
    }

    public void setClass_title(String class_title) {
        this.class_title = class_title;
    }

    public void setClass_type(String class_type) {
        this.class_type = class_type;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public void setCount(String count) {
        this.count = count;
    }

    public void setTd_msg_1(String td_msg_1) {
        this.td_msg_1 = td_msg_1;
    }

    public void setTotal_result(String total_result) {
        this.total_result = total_result;
    }
}
