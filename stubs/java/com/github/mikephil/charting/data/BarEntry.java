// Stand-in for MPAndroidChart (com.github.mikephil.charting, not served by any registry): chart
// views that hold their data and draw none of it.
package com.github.mikephil.charting.data;

/** A bar: one value, or a stack of values whose sum is its height. */
public class BarEntry extends Entry {
    public BarEntry(float val, int xIndex) {
        super(val, xIndex);
    }

    public BarEntry(float val, int xIndex, Object data) {
        this(val, xIndex);
        setData(data);
    }

    public BarEntry(float[] vals, int xIndex) {
        super(sum(vals), xIndex);
    }

    private static float sum(float[] vals) {
        float s = 0;
        for (float v : vals) {
            s += v;
        }
        return s;
    }
}
