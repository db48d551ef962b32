/*
 * Nests a generic response holder with a code, message and data payload.
 */
package com.fennovel.map.action;

public class ATParams {


	/**
	 * As a non-static inner class, it needs an ATParams instance to be created.
	 */
	public class BaseBean<T> {
		public int code;
		public String msg;
		public T data;
	}
}
