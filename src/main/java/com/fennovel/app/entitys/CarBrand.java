/*
 * Car brand record: id, logo link, name, flags and ordering fields, where type -1 marks
 * operator-related settings.
 */
package com.fennovel.app.entitys;

public class CarBrand {

	/**
	 * 汽车品牌id
	 */
	public String id;

	/**
	 * 车标图片链接地址
	 */
	public String ico;
	/**
	 * 汽车品牌名称
	 */
	public String name;
	public int enabledFlag;

	public int fid;
	public String bFirst;
	/**
	 * -1运营商相关设置
	 */
	public int type;
	public int seriesState;
	public int seriesOrder;


	
	
}
