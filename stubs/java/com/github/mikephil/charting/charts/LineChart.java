// Stand-in for MPAndroidChart (com.github.mikephil.charting, not served by any registry): chart
// views that hold their data and draw none of it.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.LineData;

public class LineChart extends Chart<LineData> {
    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
