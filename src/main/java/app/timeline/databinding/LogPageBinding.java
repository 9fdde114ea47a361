/*
 * Binds layout/log_page. inflate builds the layout, casts its root to LinearLayout and finds both
 * lists by id. The private constructor only stores them.
 */
package app.timeline.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.britezo.pregnancy.R;

/**
 * View binding of layout/log_page: the section icons (sideNav) and the log page's rows
 * (recyclerView).
 */
public final class LogPageBinding implements ViewBinding {
  private final LinearLayout rootView;
  public final RecyclerView recyclerView;
  public final RecyclerView sideNav;

  private LogPageBinding(LinearLayout rootView, RecyclerView recyclerView, RecyclerView sideNav) {
    this.rootView = rootView;
    this.recyclerView = recyclerView;
    this.sideNav = sideNav;
  }

  @Override
  public LinearLayout getRoot() {
    return rootView;
  }

  public static LogPageBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.log_page, parent, false);
    // A caller passing true must also pass a parent.
    if (attachToParent) {
      parent.addView(root);
    }
    // These lookups are not checked, so a layout without either id leaves that field null instead
    // of throwing.
    return new LogPageBinding((LinearLayout) root, root.findViewById(R.id.recycler_view), root.findViewById(R.id.side_nav));
  }
}
