// Stand-in for androidx.databinding.adapters.ViewBindingAdapter of the data binding runtime (served
// only by Google's repository): the click binding.
package androidx.databinding.adapters;

import android.view.View;

public class ViewBindingAdapter {
    public static void setOnClick(View view, View.OnClickListener clickListener, boolean clickable) {
        view.setOnClickListener(clickListener);
        view.setClickable(clickable);
    }
}
