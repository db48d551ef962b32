/*
 * Holds one capacity value as a string.
 */
package com.fennovel.app.entitys;

public class UnitOfCapacity {
    public String capacity;
}
