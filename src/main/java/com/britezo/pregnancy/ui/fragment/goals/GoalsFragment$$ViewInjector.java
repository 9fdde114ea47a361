package com.britezo.pregnancy.ui.fragment.goals;

import androidx.recyclerview.widget.RecyclerView;
import android.view.View;

import butterknife.ButterKnife;

import com.britezo.pregnancy.R;

/**
 * Binds mRecycler from the fragment layout. The ButterKnife.reset call in onDestroyView clears it.
 */
public class GoalsFragment$$ViewInjector {
    public static void inject(ButterKnife.Finder finder, final GoalsFragment target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.recycler, "field 'mRecycler'");
        target.mRecycler = (RecyclerView) view;
    }

    public static void reset(GoalsFragment target) {
        target.mRecycler = null;
    }
}
