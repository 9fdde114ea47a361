/*
 * Builds a LogPageDataSource from the given adapter data.
 */
package com.britezo.ovia.ui.logpage;

import app.logpage.LogPageAdapterData;

public interface LogPageDataSourceFactory {
    LogPageDataSource create(LogPageAdapterData data);
}
