/*
 * View binding for the weight chart screen. inflate builds the layout named by
 * WeightChartResourceIds and passes its root to bind, which looks up every required child by id,
 * binds the included layout as a LinearContainerBinding and keeps all views in final fields. Any
 * missing view stops binding with a NullPointerException naming that view's resource id.
 */
package weightchart.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.github.mikephil.charting.charts.LineChart;
import com.google.android.material.tabs.TabLayout;
import com.dordevan.weightchart.WeightChartResourceIds;
import com.britezo.pregnancy.R;
import com.britezo.ovia.ui.view.EmptyContentHolderView;

import app.timeline.databinding.LinearContainerBinding;

public final class WeightChartBinding implements ViewBinding {
  private final FrameLayout rootView;

  public final RelativeLayout chartsContainer;

  public final EmptyContentHolderView emptyContentView;

  public final LinearContainerBinding includedLayout;

  public final TabLayout tabLayout;

  public final TextView titleText;

  public final LineChart trendChart;

  public final LineChart weightChart;

  public final ViewSwitcher viewSwitcher;

  private WeightChartBinding(FrameLayout rootView,
      RelativeLayout chartsContainer, LineChart weightChart,
      EmptyContentHolderView emptyContentView, TextView titleText,
      LinearContainerBinding includedLayout, ViewSwitcher viewSwitcher,
      TabLayout tabLayout, LineChart trendChart) {
    this.rootView = rootView;
    this.chartsContainer = chartsContainer;
    this.weightChart = weightChart;
    this.emptyContentView = emptyContentView;
    this.titleText = titleText;
    this.includedLayout = includedLayout;
    this.viewSwitcher = viewSwitcher;
    this.tabLayout = tabLayout;
    this.trendChart = trendChart;
  }

  @Override
  public FrameLayout getRoot() {
    return rootView;
  }

  public static WeightChartBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // Inflating with attach false and adding the root afterwards lets the parent supply layout
    // params without attaching; parent must be non-null when attachToParent is true.
    View root = inflater.inflate(WeightChartResourceIds.chartLayoutId, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return WeightChartBinding.bind(root);
  }

  public static WeightChartBinding bind(View rootView) {
    // Holds the id of the current lookup, so when a break leaves the block it names the view that
    // was not found.
    int id;
    // Each failed lookup breaks out of this labelled block and skips the return at its end.
    missingId: {
      id = R.id.chartsContainer;
      RelativeLayout chartsContainer = ViewBindings.findChildViewById(rootView, id);
      if (chartsContainer == null) {
        break missingId;
      }

      id = R.id.weightChart;
      LineChart weightChart = ViewBindings.findChildViewById(rootView, id);
      if (weightChart == null) {
        break missingId;
      }

      id = R.id.emptyContentView;
      EmptyContentHolderView emptyContentView = ViewBindings.findChildViewById(rootView, id);
      if (emptyContentView == null) {
        break missingId;
      }

      id = R.id.titleText;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = R.id.includedLayout;
      View includedLayout = ViewBindings.findChildViewById(rootView, id);
      if (includedLayout == null) {
        break missingId;
      }
      // The included view is found first, then wrapped in its own binding.
      LinearContainerBinding bindingIncludedLayout = LinearContainerBinding.bind(includedLayout);

      id = R.id.viewSwitcher;
      ViewSwitcher viewSwitcher = ViewBindings.findChildViewById(rootView, id);
      if (viewSwitcher == null) {
        break missingId;
      }

      id = R.id.tabLayout;
      TabLayout tabLayout = ViewBindings.findChildViewById(rootView, id);
      if (tabLayout == null) {
        break missingId;
      }

      id = R.id.trendChart;
      LineChart trendChart = ViewBindings.findChildViewById(rootView, id);
      if (trendChart == null) {
        break missingId;
      }

      // The root is cast to FrameLayout, so the layout's root view must be one.
      return new WeightChartBinding((FrameLayout) rootView, chartsContainer, weightChart,
          emptyContentView, titleText, bindingIncludedLayout, viewSwitcher, tabLayout, trendChart);
    }
    // If the trend chart is absent, id still holds R.id.trendChart and the message ends with its
    // full resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
