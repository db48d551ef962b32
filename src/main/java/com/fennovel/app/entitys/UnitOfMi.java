/*
 * Holds the unit label to show, as a single string.
 */
package com.fennovel.app.entitys;

public class UnitOfMi {
    public String showUnit;
}
