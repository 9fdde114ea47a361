/*
 * Wraps an Android SparseArray and exposes only reads: lookup by integer key, a list snapshot of
 * the values, and toString. No method here changes the wrapped array.
 */
package com.britezo.ovia.collections;

import android.util.SparseArray;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class UnmodifiableSparseArray<E> {

    private final SparseArray<E> sparseArray;

    public UnmodifiableSparseArray( SparseArray<E> sparseArray)
    {
        this.sparseArray = sparseArray;
    }

    public E getItem( int locationId )
    {
        // Returns null when no entry has this key, as SparseArray.get does.
        return sparseArray.get( locationId );
    }

    public List<E> toList()
    {
        // A null wrapped array gives an immutable empty list instead of failing.
        return sparseArray != null ? getList() : Collections.<E>emptyList();
    }

    /**
     * Copies the values into a new ArrayList in index order, which for a SparseArray is ascending
     * key order. Changing the returned list does not touch the wrapped array.
     */
    private List<E> getList() {
        ArrayList<E> list = new ArrayList<>();
        for( int i = 0; i < sparseArray.size(); i++)
        {
            list.add( sparseArray.valueAt(i) );
        }

        return list;
    }

    @Override
    public String toString() {
        return sparseArray.toString();
    }
}
