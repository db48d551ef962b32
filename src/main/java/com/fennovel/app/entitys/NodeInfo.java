/*
 * Holds one map node's urls, ids, name and flags. getExpirationInt parses expiration as an int,
 * returns 24 when it is null or empty, and throws on non-numeric text.
 */
package com.fennovel.app.entitys;

import android.text.TextUtils;

/**
 * 类用途：地图节点信息
 */

public class NodeInfo {

    //当前节点
    public int currentNode;

    //节点描述
    public String nodeDesc;

    //过期时间
    public String expiration;

    //节点域名
    public String nodeUrl;

    //节点code
    public String nodeCode;

    //节点ID
    public String nodeId;

    //是否可用
    public int enabledFlag;

    //id
    public int id;

    //节点名称
    public String nodeName;

    //路由地址
    public String passUrl;

    public String nodeUrlOuter;

    public int getExpirationInt(){
        return TextUtils.isEmpty(expiration) ? 24 : Integer.parseInt(expiration);
    }

}
