/*
 * Pairs an AnTeBao body with a sign string; data is also reachable through its getter and setter.
 */
package com.fennovel.app.entitys;

import java.io.Serializable;

public class AnTeBaoPackageModel implements Serializable {

    public AnTeBao data;
    public String sign;

    public AnTeBao getData() {
        return data;
    }

    public void setData(AnTeBao data) {
        this.data = data;
    }




}
