package com.privonor.titus.customreportgenerator.util;

/**
 * Two int coordinates of a report element.
 */
public class ReportPoint {

    /**
     * Both coordinates are fixed at construction; there are no setters.
     */
    private int x;
    private int y;

    public ReportPoint(int x, int y) {
        this.x = x;
        this.y = y;
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }
}
