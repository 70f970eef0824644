// Stand-in for MPAndroidChart (com.github.mikephil.charting, not served by any registry): chart
// views that hold their data and draw none of it.
package com.github.mikephil.charting.data;

import java.util.List;

/** The x labels and the data sets drawn over them. */
public abstract class ChartData<D extends DataSet<?>> {
    private final List<String> xVals;
    private final List<D> dataSets;

    protected ChartData(List<String> xVals, List<D> dataSets) {
        this.xVals = xVals;
        this.dataSets = dataSets;
    }

    public List<String> getXVals() {
        return xVals;
    }

    public List<D> getDataSets() {
        return dataSets;
    }
}
