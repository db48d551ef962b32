/*
 * Serializable holder for a single appFunction string value.
 */
package com.fennovel.app.entitys;

import java.io.Serializable;

public class ResourceInfoBean implements Serializable {

    public String appFunction;
}
