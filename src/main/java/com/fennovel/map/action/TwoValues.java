/*
 * Mutable generic pair with public fields, used for request name-value parameters.
 */
package com.fennovel.map.action;

public class TwoValues<F, S> {
	public F mFirst;
	public S mSecond;
	
	public TwoValues() {
		
	}

	public TwoValues(F f, S s) {
		mFirst = f;
		mSecond = s;
	}
}
