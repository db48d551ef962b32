/*
 * Holds a search or location result as public fields for centre point, distance, address and
 * keywords, with every getter and setter left abstract for subclasses.
 */
package com.fennovel.map.inft;

public abstract class LocationResult {

  public MyLatLng latLng;// 中心点

  public double distance;// 距离

  public String address;// 地址

  public String keywords;

  public abstract void setLatLng(MyLatLng latLng);

  public abstract MyLatLng getLatLng();

  public abstract void setDistance(double distance);

  public abstract double getDistance();

  public abstract void setAddress(String address);

  public abstract String getAddress();

  public abstract void setKeywords(String keywords);

  public abstract String getKeywords();

}
