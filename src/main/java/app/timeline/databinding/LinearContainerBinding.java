package app.timeline.databinding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.viewbinding.ViewBinding;

/**
 * View binding for an included layout whose root is a LinearLayout; the screens that include it
 * read its views through their own bindings.
 */
public final class LinearContainerBinding implements ViewBinding {
  private final LinearLayout rootView;

  private LinearContainerBinding(LinearLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  public LinearLayout getRoot() {
    return rootView;
  }

  public static LinearContainerBinding bind(View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }
    return new LinearContainerBinding((LinearLayout) rootView);
  }
}
