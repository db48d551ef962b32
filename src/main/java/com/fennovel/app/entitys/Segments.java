/*
 * Totals for a set of trip segments: averages, time and distance.
 */
package com.fennovel.app.entitys;

import java.util.List;

public class Segments {
    public double avgSpeed;
    public double avgFuel;
    public long time;
    public List<Segment> segment;
    public double distance;
}
