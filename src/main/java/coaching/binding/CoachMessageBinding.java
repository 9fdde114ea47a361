/*
 * Abstract data binding for the coach message layout: it holds the layout's views as public fields
 * and the MessageUi view model, while a generated subclass implements setViewModel and writes
 * model values into the views. The static inflate methods inflate R.layout.coach_message and
 * return its binding, using the default binding component unless one is given.
 */
package coaching.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.britezo.ovia.ui.view.CircularImageView;
import com.britezo.pregnancy.R;

import inbox.model.MessageUi;

public abstract class CoachMessageBinding extends ViewDataBinding {
  public final ImageView avatarImage;

  public final CircularImageView avatarView;

  public final Guideline bottomGuideline;

  public final ConstraintLayout contentLayout;

  public final LinearLayout container;

  public final TextView nameText;

  public final TextView subtitleText;

  public final TextView titleText;

  public final Guideline topGuideline;

  public final TextView valueText;

  /**
   * Stored by the subclass in setViewModel and read back by getViewModel; null until a model is
   * set.
   */
  protected MessageUi viewModel;

  protected CoachMessageBinding(Object _bindingComponent, View _root, int _localFieldCount,
      LinearLayout container, Guideline topGuideline, TextView titleText,
      ConstraintLayout contentLayout, Guideline bottomGuideline, TextView subtitleText,
      TextView valueText, ImageView avatarImage, CircularImageView avatarView,
      TextView nameText) {
    // Each view is kept as the subclass found it; none is checked for null here.
    super(_bindingComponent, _root, _localFieldCount);
    this.container = container;
    this.topGuideline = topGuideline;
    this.titleText = titleText;
    this.contentLayout = contentLayout;
    this.bottomGuideline = bottomGuideline;
    this.subtitleText = subtitleText;
    this.valueText = valueText;
    this.avatarImage = avatarImage;
    this.avatarView = avatarView;
    this.nameText = nameText;
  }

  public abstract void setViewModel(MessageUi viewModel);

  public MessageUi getViewModel() {
    return viewModel;
  }

  public static CoachMessageBinding inflate(LayoutInflater inflater,
      ViewGroup root, boolean attachToRoot) {
    // Uses DataBindingUtil's default component; with attachToRoot true the inflated layout is
    // added to root.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  public static CoachMessageBinding inflate(LayoutInflater inflater,
      ViewGroup root, boolean attachToRoot, Object component) {
    // Inflates R.layout.coach_message and returns the binding created for that layout.
    return ViewDataBinding.<CoachMessageBinding>inflateInternal(inflater, R.layout.coach_message, root, attachToRoot, component);
  }
}
