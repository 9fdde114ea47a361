/*
 * Binds ArticleVH's image and title fields by id and routes clicks on the read-more view to the
 * holder's onReadMoreClicked; reset sets the two fields back to null.
 */
package com.britezo.pregnancy.ui.fragment.timeline;

import android.view.View;
import android.widget.ImageView;

import butterknife.ButterKnife;

import com.britezo.pregnancy.R;
import com.britezo.ovia.ui.view.TextView;

public class ArticleVH$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.britezo.pregnancy.ui.fragment.timeline.ArticleVH target, Object source) {
    target.mImage = (ImageView) finder.findRequiredView(source, R.id.image, "field 'mImage'");
    target.mTitle = (TextView) finder.findRequiredView(source, R.id.title, "field 'mTitle'");
    View view;
    // The read-more view is looked up only to attach the listener, so it has no field and reset
    // has nothing to clear for it.
    view = finder.findRequiredView(source, R.id.read_more, "method 'onReadMoreClicked'");
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(
          View v) {
          target.onReadMoreClicked();
        }
      });
  }

  public static void reset(com.britezo.pregnancy.ui.fragment.timeline.ArticleVH target) {
    target.mImage = null;
    target.mTitle = null;
  }
}
