/*
 * Empty class with no fields or methods, so instances carry no data.
 */
package com.prinero.auvilink.bean;

public class DeviceResult {
}
