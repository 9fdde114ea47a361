/*
 * Base row holder for timeline items that show a date, an image, a title, text and a colored
 * background. The constructor looks these views up once. bind first runs the superclass bind, and
 * only when the inherited item is a Timeline does it fill the views from it, using the inherited
 * context for the date text. Picasso loads the image into imageView in the background.
 */
package com.britezo.ovia.ui.fragment.timeline;

import android.view.View;
import android.widget.ImageView;

import com.britezo.ovia.R;
import com.britezo.ovia.model.Timeline;
import com.britezo.ovia.ui.behaviour.ItemBehaviour;
import com.britezo.ovia.ui.view.TextView;
import com.squareup.picasso.Picasso;

public abstract class BaseOvationVH extends BaseTimelineVH<ItemBehaviour> {

    protected ImageView imageView;
    protected TextView textView;
    protected TextView titleView;
    protected TextView dateView;
    protected View container;
    protected View background;

    public BaseOvationVH(View itemView, ItemBehaviour behaviour) {
        super(itemView, behaviour);
        background = itemView.findViewById(android.R.id.background);
        container = itemView.findViewById(R.id.container);
        dateView = (TextView) itemView.findViewById(R.id.date);
        imageView = (ImageView) itemView.findViewById(R.id.image);
        titleView = (TextView) itemView.findViewById(R.id.title);
        textView = (TextView) itemView.findViewById(R.id.text);
    }

    @Override
    public void bind(Object data) {
        super.bind(data);
        if (item instanceof Timeline) {
            Timeline timeline = (Timeline) item;
            dateView.setText(timeline.getDateForTimeline(context));
            Picasso.get()
                .load(timeline.getImage())
                .into(imageView);
            titleView.setText(timeline.getStringValue());
            textView.setText(timeline.getText());
            background.setBackgroundColor(timeline.getColor());
        }
    }
}
