/*
 * Static helpers for binding timeline cards: one wires a card view's click to the item behaviour,
 * the other loads an image URL into an ImageView through Picasso without reloading a URL it
 * already requested.
 */
package com.britezo.ovia.ui.fragment.timeline;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.britezo.ovia.R;
import com.britezo.ovia.model.Timeline;
import com.britezo.ovia.ui.behaviour.ItemBehaviour;
import com.britezo.ovia.ui.fragment.timeline.video.VideoDescriptor;
import com.britezo.ovia.ui.utils.ImageTarget;
import com.squareup.picasso.Picasso;

public class ItemBuilder {

    public static void bindClickListener(final Timeline timeline, View view, final ItemBehaviour behaviour) {
        // When the behaviour cannot handle the timeline, the view loses its listener and
        // clickability, so a recycled view keeps no old click.
        if (behaviour.canHandle(timeline)) {
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!TextUtils.isEmpty(timeline.getVideoUrl())) {
                        // Cards with a video URL play it, using the image as thumbnail and the
                        // timeline's hash as id; all other cards go to onItemBound.
                        VideoDescriptor descriptor =
                                VideoDescriptor.create(timeline.getImage(), timeline.getVideoUrl(),
                                        String.valueOf(timeline.hashCode()));
                        behaviour.playVideo(descriptor, -1);
                    } else {
                        behaviour.onItemBound(timeline, v.getContext());
                    }


                }
            });
        } else {
            view.setOnClickListener(null);
            view.setClickable(false);
        }
    }

    public static void loadImage(final ImageView image, String url) {
        if (TextUtils.isEmpty(url)) {
            image.setTag(null);
            image.setTag(R.id.image, null);
            image.setVisibility(View.GONE);
        } else if (image.getTag() != null &&
                TextUtils.equals(image.getTag().toString(), url)) {
            image.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE keeps the image's layout space while the load runs.
            image.setVisibility(View.INVISIBLE);
            ImageTarget target = new ImageTarget(image, url);
            image.setTag(url);
            // Keeps the target referenced from the view, because Picasso holds targets only
            // weakly.
            image.setTag(R.id.image, target);

            Picasso.get().load(url).placeholder((Drawable) null).into(target);
        }
    }
}
