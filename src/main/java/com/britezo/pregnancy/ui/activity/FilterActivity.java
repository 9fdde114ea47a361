/*
 * Hosts a FilterPickFragment and passes each filter chosen in a FilterListFragment on to it.
 */
package com.britezo.pregnancy.ui.activity;

import android.os.Bundle;

import com.britezo.pregnancy.model.FilterData;
import com.britezo.pregnancy.ui.fragment.FilterListFragment;
import com.britezo.pregnancy.ui.fragment.FilterPickFragment;

public class FilterActivity extends BaseActivity
                implements FilterListFragment.OnFilterItemSelectedListener
{
    private static final String TAG_PICK_FILTER_FRAGMENT = "pick_filter_fragment";
    
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        
        // Adds the fragment only on first creation; after recreation the fragment manager restores
        // it under the same tag.
        if (savedInstanceState == null)
        {
            getSupportFragmentManager().beginTransaction()
                            .add(android.R.id.content, new FilterPickFragment(), TAG_PICK_FILTER_FRAGMENT).commit();
        }
    }

    @Override
    public void onFilterSelected(FilterData.FilterItem item)
    {
        FilterPickFragment fragment =
                        (FilterPickFragment)getSupportFragmentManager().findFragmentByTag(TAG_PICK_FILTER_FRAGMENT);
        // Ignores the selection if no fragment is found under that tag.
        if (fragment != null)
        {
            fragment.addFilterItem(item);
        }
    }

}
