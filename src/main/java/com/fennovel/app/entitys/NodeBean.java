package com.fennovel.app.entitys;

/**
 * One row of a wheel picker: the name shown, a value (a node's address or a code) and its type.
 */
public class NodeBean {
    public String name;
    public String url;
    public int type;

    /**
     * The fields are public and set once here. Nothing checks the arguments.
     */
    public NodeBean(String name, String url, int type) {
        this.name = name;
        this.url = url;
        this.type = type;
    }
}
