/*
 * A mutable generic pair whose two public fields can be set through the constructor or assigned
 * directly.
 */
package com.fennovel.app.common;

public class TwoValues<F,S> {
  public F mFirst;
  public S mSecond;

  public TwoValues() {
  }

  public TwoValues(F first, S second) {
    this.mFirst = first;
    this.mSecond = second;
  }
}
