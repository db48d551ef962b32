/*
 * Generic interface that declares no methods, so T constrains nothing here.
 */
package com.prinero.auvilink.bean;

public interface ISettingListener<T> {
}
