// Stand-in for MPAndroidChart (com.github.mikephil.charting, not served by any registry): chart
// views that hold their data and draw none of it.
package com.github.mikephil.charting.data;

import java.util.List;

public class BarDataSet extends DataSet<BarEntry> {
    private float barSpacePercent;
    private int barShadowColor;
    private String[] stackLabels;

    public BarDataSet(List<BarEntry> yVals, String label) {
        super(yVals, label);
    }

    public void setBarSpacePercent(float percent) {
        barSpacePercent = percent;
    }

    public void setBarShadowColor(int color) {
        barShadowColor = color;
    }

    public void setStackLabels(String[] labels) {
        stackLabels = labels;
    }
}
