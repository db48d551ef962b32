/*
 * Holds a url, thumbnail and creation time. status starts at -1 until it is set.
 */
package com.fennovel.app.entitys;

import java.io.Serializable;

/**
 * 描述：通用的结果bean
 */

public class ResultBean implements Serializable {

    public String url;
    public int status = -1;
    public String createAt;
    public String thumbnail;

}
