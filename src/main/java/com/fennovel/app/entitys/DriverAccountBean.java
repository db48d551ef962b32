/*
 * Groups an account string with its list of DriverBean entries, and is serializable.
 */
package com.fennovel.app.entitys;

import java.io.Serializable;
import java.util.List;

public class DriverAccountBean implements Serializable {
    public String account;
    public List<DriverBean> list;
}
