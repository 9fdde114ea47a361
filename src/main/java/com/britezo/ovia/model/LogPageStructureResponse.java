package com.britezo.ovia.model;

import com.britezo.ovia.data.model.logpage.Section;
import com.squareup.moshi.Json;

import java.util.Collections;
import java.util.List;

/**
 * One element of the answer of data/244/{start}/{end}: the user's log page sections in their
 * order, {"244": [sections]}; the page reads the first element only.
 */
public class LogPageStructureResponse {
    @Json(name = "244")
    private List<Section> data;

    /** The sections, none when the answer has no "244". */
    public List<Section> getData() {
        return data != null ? data : Collections.emptyList();
    }
}
