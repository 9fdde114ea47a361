/*
 * Wraps the frame_container layout, a ScrollView root holding one FrameLayout exposed as
 * frameContent, and follows the same path as the other holders: inflate, then bind, then either
 * return the holder or throw on the missing id.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.R;

public final class FrameContainerBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final FrameLayout frameContent;

  private FrameContainerBinding(@NonNull ScrollView rootView, @NonNull FrameLayout frameContent) {
    this.rootView = rootView;
    this.frameContent = frameContent;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static FrameContainerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FrameContainerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching so that bind can run on the root alone; attachment, if requested,
    // is done by hand below.
    View root = inflater.inflate(R.layout.frame_container, parent, false);
    // parent must be non-null when attachToParent is true, or addView throws NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FrameContainerBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.frame_content;
      FrameLayout frameContent = ViewBindings.findChildViewById(rootView, id);
      if (frameContent == null) {
        break missingId;
      }

      // The root must be a ScrollView, or this cast throws ClassCastException after the lookup has
      // succeeded.
      return new FrameContainerBinding((ScrollView) rootView, frameContent);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
