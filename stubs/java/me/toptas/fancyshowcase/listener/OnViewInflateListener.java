// Stand-in for FancyShowCaseView's OnViewInflateListener (me.toptas.fancyshowcase, not served by
// Maven Central): hears the custom view of a showcase step once it is inflated.
package me.toptas.fancyshowcase.listener;

import android.view.View;

public interface OnViewInflateListener {
    void onViewInflated(View view);
}
