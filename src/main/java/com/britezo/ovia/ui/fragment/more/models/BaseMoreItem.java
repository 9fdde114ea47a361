/*
 * Common type of every More list row; its view type selects the holder.
 */
package com.britezo.ovia.ui.fragment.more.models;

public interface BaseMoreItem
{
    int getViewType();
}
