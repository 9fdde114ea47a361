/*
 * Declares the data-binding holder for the timeline_item layout. Views with ids become final
 * fields, and the included footer becomes a nested FooterItemBinding. Three bindable variables,
 * model, position and presenter, feed the expressions evaluated in the subclass. The inflate
 * overloads leave creating the concrete binding to ViewDataBinding.inflateInternal.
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
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import app.R;

import com.britezo.ovia.timeline.mvp.TimelineCardBinder;
import com.britezo.ovia.timeline.uimodel.TimelineUiModel;

import app.timeline.databinding.FooterItemBinding;

public abstract class TimelineItemBinding extends ViewDataBinding {
  @Bindable
  protected TimelineUiModel mModel;

  @Bindable
  protected int mPosition;

  @Bindable
  protected TimelineCardBinder mPresenter;

  @NonNull
  public final ImageView iconView;

  @NonNull
  public final LinearLayout layout;

  @NonNull
  public final FooterItemBinding layoutContent;

  @NonNull
  public final TextView noteText;

  @NonNull
  public final CardView root;

  @NonNull
  public final TextView textView;

  /**
   * _localFieldCount is the number of observed fields the subclass tracks; the implementation
   * passes 1, for the footer binding.
   */
  protected TimelineItemBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView iconView, LinearLayout layout, FooterItemBinding layoutContent, TextView noteText,
      CardView root, TextView textView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.iconView = iconView;
    this.layout = layout;
    this.layoutContent = layoutContent;
    this.noteText = noteText;
    this.root = root;
    this.textView = textView;
  }

  /**
   * Only setModel is declared here; position and presenter are set through the implementation's
   * own setters or through setVariable.
   */
  public abstract void setModel(@Nullable TimelineUiModel model);

  @NonNull
  public static TimelineItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses the default component from DataBindingUtil, which stays null unless something has set
    // one.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static TimelineItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<TimelineItemBinding>inflateInternal(inflater, R.layout.timeline_item, root, attachToRoot, component);
  }
}
