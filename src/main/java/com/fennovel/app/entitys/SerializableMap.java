/*
 * Wraps a map so it can be stored as one Serializable. Serialization succeeds only if the map and
 * its keys and values are serializable too.
 */
package com.fennovel.app.entitys;

import java.io.Serializable;
import java.util.Map;

/**
 * 描述：传递数据类Map -> Intent
 */
public class SerializableMap<T, S> implements Serializable{

    private Map<T, S> map;

    public Map<T, S> getMap() {
        return map;
    }

    public void setMap(Map<T, S> map) {
        this.map = map;
    }

}
