package app.timeline.databinding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.britezo.pregnancy.R;

/**
 * View binding for an included consent toggle (layout terms_toggle); TermsToggleDelegate reads its
 * checkbox, label and error from the root.
 */
public final class TermsToggleBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  private TermsToggleBinding(@NonNull LinearLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TermsToggleBinding bind(@NonNull View rootView) {
    if (rootView.findViewById(R.id.terms_checkbox) == null) {
      throw new NullPointerException("Missing required view with ID: "
          + rootView.getResources().getResourceName(R.id.terms_checkbox));
    }
    return new TermsToggleBinding((LinearLayout) rootView);
  }
}
