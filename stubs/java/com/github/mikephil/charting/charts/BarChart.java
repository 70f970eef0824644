// Stand-in for MPAndroidChart (com.github.mikephil.charting, not served by any registry): chart
// views that hold their data and draw none of it.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.BarData;

public class BarChart extends Chart<BarData> {
    private boolean drawBarShadow;
    private float scaleXMin = 1f;
    private float scaleYMin = 1f;

    public BarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDrawBarShadow(boolean draw) {
        drawBarShadow = draw;
    }

    /**
     * These values are only stored here, whereas MPAndroidChart zooms the viewport to these
     * minimum scales.
     */
    public void setScaleMinima(float scaleX, float scaleY) {
        scaleXMin = scaleX;
        scaleYMin = scaleY;
    }
}
