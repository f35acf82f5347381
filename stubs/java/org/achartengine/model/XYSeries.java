/*
 * Stand-in for achartengine's XYSeries (the library is not served): a list of points. The
 * stand-in's chart shows no titles.
 */
package org.achartengine.model;

import java.util.ArrayList;
import java.util.List;

public class XYSeries {
    private final List<double[]> points = new ArrayList<>();

    public XYSeries(String title) {
    }

    public void setTitle(String title) {
    }

    public void add(double x, double y) {
        points.add(new double[]{x, y});
    }

    public List<double[]> getPoints() {
        return points;
    }
}
