package androidx.viewbinding;

import android.view.View;

/**
 * Stand-in for androidx.databinding:viewbinding (an AAR on Google's Maven repository, which this
 * build cannot reach): the interface that the app's binding classes implement.
 */
public interface ViewBinding {
    View getRoot();
}
