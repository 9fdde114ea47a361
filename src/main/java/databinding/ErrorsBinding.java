/*
 * Holds the root LinearLayout and two required text views of the errors layout. inflate always
 * inflates unattached, optionally adds the root to the parent, then binds. bind looks up each id
 * and throws, naming the id, when a view is missing.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import views.R;

/**
 * View binding for the errors summary panel (layout errors): a title row followed by one row per
 * error.
 */
public final class ErrorsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView title;

  @NonNull
  public final TextView titleRequired;

  private ErrorsBinding(@NonNull LinearLayout rootView, @NonNull TextView title,
      @NonNull TextView titleRequired) {
    this.rootView = rootView;
    this.title = title;
    this.titleRequired = titleRequired;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ErrorsBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Inflating unattached and adding afterwards returns the layout's own root rather than the
    // parent, which is the view bind needs.
    View root = inflater.inflate(R.layout.errors, parent, false);
    // When attachToParent is true the parent must not be null, or addView throws.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ErrorsBinding bind(@NonNull View rootView) {
    TextView title = rootView.findViewById(R.id.title);
    if (title == null) {
      throw new NullPointerException("Missing required view with ID: title");
    }
    TextView titleRequired = rootView.findViewById(R.id.titleRequired);
    if (titleRequired == null) {
      throw new NullPointerException("Missing required view with ID: titleRequired");
    }
    // The cast expects the layout's root to be a LinearLayout; any other root type throws here.
    return new ErrorsBinding((LinearLayout) rootView, title, titleRequired);
  }
}
