// Stand-in for MPAndroidChart (com.github.mikephil.charting, not served by any registry): chart
// views that hold their data and draw none of it.
package com.github.mikephil.charting.components;

public class XAxis {
    /**
     * MPAndroidChart also has TOP, BOTH_SIDED and inside positions; only BOTTOM exists here.
     */
    public enum XAxisPosition {
        BOTTOM
    }

    private XAxisPosition position;
    private int gridColor;
    private int spaceBetweenLabels;
    private int labelsToSkip;

    public void setPosition(XAxisPosition position) {
        this.position = position;
    }

    public void setGridColor(int color) {
        this.gridColor = color;
    }

    public void setSpaceBetweenLabels(int space) {
        this.spaceBetweenLabels = space;
    }

    public void setLabelsToSkip(int count) {
        this.labelsToSkip = count;
    }
}
