// Stand-in for MPAndroidChart (com.github.mikephil.charting, not served by any registry): chart
// views that hold their data and draw none of it.
package com.github.mikephil.charting.components;

public class YAxis {
    private boolean drawAxisLine = true;
    private boolean drawLabels = true;

    public void setDrawAxisLine(boolean draw) {
        drawAxisLine = draw;
    }

    public void setDrawLabels(boolean draw) {
        drawLabels = draw;
    }
}
