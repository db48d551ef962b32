/*
 * A named group with its device list and a total count kept as a string.
 */
package com.fennovel.app.entitys;

import java.util.ArrayList;

public class Organize {
    public String id;
    public String userId;
    public String organizeName;
    public ArrayList<OrganizeDetail> devList;
    public String total;
}
