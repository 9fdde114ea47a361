/*
 * View binding for fragment_healthcare_info. inflate creates the layout and hands it to bind,
 * which looks up the four views by id and fails at once if any is absent, so a built binding holds
 * only non-null views. getRoot returns the ScrollView root.
 */
package com.dordevan.pregnancy.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.dordevan.pregnancy.R;

/**
 * View binding for the healthcare info screen (layout fragment_healthcare_info): the provider
 * directory button and its empty text, the hospital button and the secure access button.
 */
public final class HealthcareInfoBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final TextView providerEmptyText;

  @NonNull
  public final Button providerButton;

  @NonNull
  public final Button hospitalButton;

  @NonNull
  public final Button secureAccessButton;

  /**
   * The constructor is private, so instances come only from bind, after every lookup has
   * succeeded.
   */
  private HealthcareInfoBinding(@NonNull ScrollView rootView, @NonNull TextView providerEmptyText,
      @NonNull Button providerButton, @NonNull Button hospitalButton,
      @NonNull Button secureAccessButton) {
    this.rootView = rootView;
    this.providerEmptyText = providerEmptyText;
    this.providerButton = providerButton;
    this.hospitalButton = hospitalButton;
    this.secureAccessButton = secureAccessButton;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static HealthcareInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is inflated with attach set to false and added by hand, because inflating with
    // attach true returns the parent, not the layout root that bind needs. A true attachToParent
    // with a null parent fails at addView.
    View root = inflater.inflate(R.layout.fragment_healthcare_info, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static HealthcareInfoBinding bind(@NonNull View rootView) {
    // Each missing id throws a NullPointerException naming it, so a layout edit that drops or
    // renames a view shows up at bind time rather than later.
    TextView providerEmptyText = rootView.findViewById(R.id.provider_empty_text);
    if (providerEmptyText == null) {
      throw new NullPointerException("Missing required view with ID: provider_empty_text");
    }
    Button providerButton = rootView.findViewById(R.id.provider_button);
    if (providerButton == null) {
      throw new NullPointerException("Missing required view with ID: provider_button");
    }
    Button hospitalButton = rootView.findViewById(R.id.hospital_button);
    if (hospitalButton == null) {
      throw new NullPointerException("Missing required view with ID: hospital_button");
    }
    Button secureAccessButton = rootView.findViewById(R.id.secure_access_button);
    if (secureAccessButton == null) {
      throw new NullPointerException("Missing required view with ID: secure_access_button");
    }
    // The cast needs the layout root to be a ScrollView; any other root throws ClassCastException.
    return new HealthcareInfoBinding((ScrollView) rootView, providerEmptyText, providerButton,
        hospitalButton, secureAccessButton);
  }
}
