/*
 * Holds direct references to the views of the baby_info_card layout so callers need no lookups.
 * inflate inflates the layout and may add it to a parent. The private constructor then finds each
 * view once by id under the root.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.britezo.pregnancy.R;
import com.google.android.material.button.MaterialButton;

/** View binding for baby_info_card.xml, the baby size, hand, foot and weekly card dialog. */
public final class BabyInfoCardBinding implements ViewBinding {
  @NonNull private final ConstraintLayout rootView;
  @NonNull public final ConstraintLayout imageContainer;
  @NonNull public final ImageView viewBabyInfoImage;
  @NonNull public final ImageView viewBabyInfoHandFootForeground;
  @NonNull public final TextView titleText;
  @NonNull public final TextView valueText;
  @NonNull public final TextView noteText;
  @NonNull public final TextView dateText;
  @NonNull public final MaterialButton actionButton;
  @NonNull public final MaterialButton primaryButton;
  @NonNull public final MaterialButton secondaryButton;
  @NonNull public final MaterialButton shareButton;

  /**
   * Each field is looked up once here, with findViewById searching the root and its descendants,
   * so the fields point into this one inflated tree.
   */
  private BabyInfoCardBinding(@NonNull ConstraintLayout rootView) {
    this.rootView = rootView;
    imageContainer = rootView.findViewById(R.id.image_container);
    viewBabyInfoImage = rootView.findViewById(R.id.view_baby_info_image);
    viewBabyInfoHandFootForeground = rootView.findViewById(R.id.view_baby_info_hand_foot_foreground);
    titleText = rootView.findViewById(R.id.title_text);
    valueText = rootView.findViewById(R.id.value_text);
    noteText = rootView.findViewById(R.id.note_text);
    dateText = rootView.findViewById(R.id.date_text);
    actionButton = rootView.findViewById(R.id.action_button);
    primaryButton = rootView.findViewById(R.id.primary_button);
    secondaryButton = rootView.findViewById(R.id.secondary_button);
    shareButton = rootView.findViewById(R.id.share_button);
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BabyInfoCardBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root gets no layout params from a container and stays detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BabyInfoCardBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is inflated against the parent without attaching, so the parent still generates the
    // root's layout params from its XML attributes. Adding it afterwards keeps the returned view
    // as the layout's own root, which must be a ConstraintLayout for the cast below.
    View root = inflater.inflate(R.layout.baby_info_card, parent, false);
    if (attachToParent) {
      // A non-null parent is required whenever attachToParent is true.
      parent.addView(root);
    }
    return new BabyInfoCardBinding((ConstraintLayout) root);
  }
}
