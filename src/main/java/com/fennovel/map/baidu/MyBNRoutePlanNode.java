/*
 * Empty class in the baidu package; it declares no members.
 */
package com.fennovel.map.baidu;

public class MyBNRoutePlanNode {

}
