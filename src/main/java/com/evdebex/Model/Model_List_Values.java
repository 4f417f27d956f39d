/*
 * A simple id-and-name pair of Strings, set by the constructor and reached through getID, setID,
 * getName and setName with no checks.
 */
package com.evdebex.Model;

public class Model_List_Values {
    String id;
    String name;

    public Model_List_Values(String id, String name) {
        this.id = id;
        this.name = name;
    }

    public String getID() {
        return id;
    }

    public void setID(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
