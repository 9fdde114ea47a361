// Stand-in for MPAndroidChart (a chart renderer that no registry here serves): one line of a chart's
// data.
package com.github.mikephil.charting.interfaces.datasets;

import com.github.mikephil.charting.data.Entry;

import java.util.List;

public interface ILineDataSet {

    String getLabel();

    List<Entry> getEntries();

    void addEntry(Entry entry);

    int getColor();
}
