/*
 * Pairs a display name with an int type code. The empty constructor leaves name null and type 0.
 */
package com.fennovel.app.entitys;

public class OilTypeChooseBean {
    public String name;
    public int type;

    public OilTypeChooseBean(String name, int type) {
        this.name = name;
        this.type = type;
    }

    public OilTypeChooseBean() {
    }
}
