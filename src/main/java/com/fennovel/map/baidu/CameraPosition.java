/*
 * Empty class declaring no fields or methods.
 */
package com.fennovel.map.baidu;

public class CameraPosition {

}
