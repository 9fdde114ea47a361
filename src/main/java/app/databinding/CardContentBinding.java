/*
 * Holds typed references to the views of the card_content layout, so callers can reach each
 * button, text and icon without doing their own id lookups. The inflate overloads create the
 * layout and hand the new root to bind. bind looks up every required child once, in a fixed order,
 * and either builds the holder or throws with the name of the first absent id. The root is
 * returned by getRoot and must be a CardView. All references are final, so one instance stays tied
 * to the view tree it was bound to.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.R;

import com.google.android.material.button.MaterialButton;

public final class CardContentBinding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  @NonNull
  public final MaterialButton primaryButton;

  @NonNull
  public final ConstraintLayout mainLayout;

  @NonNull
  public final LinearLayout actionBottomLayout;

  @NonNull
  public final MaterialButton secondaryButton;

  @NonNull
  public final ConstraintLayout secondaryLayout;

  @NonNull
  public final ImageView actionLeftIcon;

  @NonNull
  public final ImageView actionRightIcon;

  @NonNull
  public final TextView actionText;

  @NonNull
  public final MaterialButton shareButton;

  @NonNull
  public final MaterialButton upgradeButton;

  @NonNull
  public final TextView tipText;

  @NonNull
  public final TextView titleSecondaryText;

  @NonNull
  public final TextView warningText;

  /**
   * Private, so instances come only from bind, which calls this only after every argument has been
   * found.
   */
  private CardContentBinding(@NonNull CardView rootView, @NonNull MaterialButton primaryButton,
      @NonNull ConstraintLayout mainLayout, @NonNull LinearLayout actionBottomLayout,
      @NonNull MaterialButton secondaryButton, @NonNull ConstraintLayout secondaryLayout,
      @NonNull ImageView actionLeftIcon, @NonNull ImageView actionRightIcon,
      @NonNull TextView actionText, @NonNull MaterialButton shareButton,
      @NonNull MaterialButton upgradeButton, @NonNull TextView tipText,
      @NonNull TextView titleSecondaryText, @NonNull TextView warningText) {
    this.rootView = rootView;
    this.primaryButton = primaryButton;
    this.mainLayout = mainLayout;
    this.actionBottomLayout = actionBottomLayout;
    this.secondaryButton = secondaryButton;
    this.secondaryLayout = secondaryLayout;
    this.actionLeftIcon = actionLeftIcon;
    this.actionRightIcon = actionRightIcon;
    this.actionText = actionText;
    this.shareButton = shareButton;
    this.upgradeButton = upgradeButton;
    this.tipText = tipText;
    this.titleSecondaryText = titleSecondaryText;
    this.warningText = warningText;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static CardContentBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the inflater has no container to build layout parameters from, so the root's
    // layout attributes get no parent to apply to; use the three-argument form when the card goes
    // into a known ViewGroup.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CardContentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates with attachToRoot false and attaches by hand below; passing parent still
    // lets the inflater create layout parameters for the root from it.
    View root = inflater.inflate(R.layout.card_content, parent, false);
    // parent must be non-null when attachToParent is true, otherwise addView fails with a
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    // Binding runs after attachment, so if a lookup fails the exception is thrown with the view
    // already added to parent.
    return bind(root);
  }

  @NonNull
  public static CardContentBinding bind(@NonNull View rootView) {
    // Each lookup breaks out with the id of the first missing view.
    int id;
    // A labeled block is used in place of a goto: every failed lookup breaks to the throw below,
    // and a complete set returns from inside the block, so leaving it always means id holds a
    // missing view's id.
    missingId: {
      // id is assigned before each lookup so that, on a break, it names the view just searched
      // for; reordering these steps changes which id is reported when several are absent.
      id = R.id.primary_button;
      MaterialButton primaryButton = ViewBindings.findChildViewById(rootView, id);
      if (primaryButton == null) {
        break missingId;
      }

      id = R.id.main_layout;
      ConstraintLayout mainLayout = ViewBindings.findChildViewById(rootView, id);
      if (mainLayout == null) {
        break missingId;
      }

      id = R.id.action_bottom_layout;
      LinearLayout actionBottomLayout = ViewBindings.findChildViewById(rootView, id);
      if (actionBottomLayout == null) {
        break missingId;
      }

      id = R.id.secondary_button;
      MaterialButton secondaryButton = ViewBindings.findChildViewById(rootView, id);
      if (secondaryButton == null) {
        break missingId;
      }

      id = R.id.secondary_layout;
      ConstraintLayout secondaryLayout = ViewBindings.findChildViewById(rootView, id);
      if (secondaryLayout == null) {
        break missingId;
      }

      id = R.id.action_left_icon;
      ImageView actionLeftIcon = ViewBindings.findChildViewById(rootView, id);
      if (actionLeftIcon == null) {
        break missingId;
      }

      id = R.id.action_right_icon;
      ImageView actionRightIcon = ViewBindings.findChildViewById(rootView, id);
      if (actionRightIcon == null) {
        break missingId;
      }

      id = R.id.action_text;
      TextView actionText = ViewBindings.findChildViewById(rootView, id);
      if (actionText == null) {
        break missingId;
      }

      id = R.id.share_button;
      MaterialButton shareButton = ViewBindings.findChildViewById(rootView, id);
      if (shareButton == null) {
        break missingId;
      }

      id = R.id.upgrade_button;
      MaterialButton upgradeButton = ViewBindings.findChildViewById(rootView, id);
      if (upgradeButton == null) {
        break missingId;
      }

      id = R.id.tip_text;
      TextView tipText = ViewBindings.findChildViewById(rootView, id);
      if (tipText == null) {
        break missingId;
      }

      id = R.id.title_secondary_text;
      TextView titleSecondaryText = ViewBindings.findChildViewById(rootView, id);
      if (titleSecondaryText == null) {
        break missingId;
      }

      id = R.id.warning_text;
      TextView warningText = ViewBindings.findChildViewById(rootView, id);
      if (warningText == null) {
        break missingId;
      }

      // The root is cast only here, so a root that is not a CardView throws ClassCastException
      // even when every child was found.
      return new CardContentBinding((CardView) rootView, primaryButton, mainLayout,
          actionBottomLayout, secondaryButton, secondaryLayout, actionLeftIcon, actionRightIcon,
          actionText, shareButton, upgradeButton, tipText, titleSecondaryText, warningText);
    }
    // getResourceName turns the numeric id into a package:type/entry string, such as one ending in
    // id/warning_text, so the message names the view instead of a raw integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
