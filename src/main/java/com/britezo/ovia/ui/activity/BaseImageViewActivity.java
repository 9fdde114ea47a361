/*
 * Shows a single image full screen in a zoomable view, loaded either from a Uri through Picasso or
 * from raw bytes carried in the intent. Tapping the image toggles between normal and full-screen
 * system UI. setFullscreen uses window flags on API levels below 16 and system UI visibility flags
 * from 16 on.
 */
package com.britezo.ovia.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.webkit.URLUtil;
import android.widget.ImageView;

import com.britezo.ovia.ui.view.ZoomableImageView;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.io.File;

public abstract class BaseImageViewActivity
        extends BaseActivity
{
    /**
     * A null uri starts nothing.
     */
    public static void start(Context context, Uri uri, Class<? extends BaseImageViewActivity> klass) {
        if (uri != null) {
            Intent i = new Intent(context, klass);
            i.putExtra("image_uri", uri);
            context.startActivity(i);
        }
    }

    private ZoomableImageView imageView;

    private boolean fullscreen;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Starts with the system bars shown; the click listener flips this flag and applies it
        // again.
        fullscreen = false;
        setFullscreen(fullscreen);

        // From KitKat on, the status and navigation bars are translucent, so the dark image
        // background shows beneath them.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
        {
            // Status bar and navigation bar transparency enabled
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }

        imageView = new ZoomableImageView(this);
        imageView.setBackgroundColor(getResources().getColor(android.R.color.background_dark));
        imageView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                fullscreen = !fullscreen;
                setFullscreen(fullscreen);
            }
        });
        setContentView(imageView);

        // image_uri takes precedence over image_bytes, and with neither extra the view stays
        // empty. Network URLs go to Picasso as a Uri; anything else is loaded as a local file from
        // the Uri's path.
        if (getIntent().hasExtra("image_uri")) {
            Uri uri = getIntent().getParcelableExtra("image_uri");

            RequestCreator builder;
            if (URLUtil.isNetworkUrl(uri.toString())) {
                builder = Picasso.get().load(uri);
            } else{
                builder = Picasso.get().load(new File(uri.getPath()));
            }

            builder.into(imageView);
        } else if (getIntent().hasExtra("image_bytes")) {
            byte[] bytes = getIntent().getByteArrayExtra("image_bytes");
            // The bytes are decoded on the calling thread and centred within the view.
            Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);

            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            imageView.setImageBitmap(bitmap);
        }

    }

    private void setFullscreen(boolean fullscreen)
    {
        // Below API 16 only the window's fullscreen flag is toggled, so the navigation bar is not
        // hidden there.
        if(Build.VERSION.SDK_INT < 16)
        {
            if(fullscreen)
            {
                // Hide the status bar
                this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            }
            else
            {
                this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            }
        }
        else // SDK version 16 or higher
        {
            int newVisibilityFlags;
            // Starts from the current visibility bits so unrelated flags are kept; only the
            // fullscreen and hide-navigation bits are set or cleared.
            int visibility = this.getWindow().getDecorView().getSystemUiVisibility();

            if(fullscreen)
            {
                // Hide the status bar (available in the Android SDK from version 4.1)
                newVisibilityFlags = visibility | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
            }
            else
            {
                // Show the status bar
                newVisibilityFlags = visibility & ~View.SYSTEM_UI_FLAG_FULLSCREEN & ~View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
            }

            // Tell the system our app will control all window measurements, mark any shift in view to status bar hiding
            newVisibilityFlags |= View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;

            // In KitKat activate the sticky immersive mode
            if(android.os.Build.VERSION.SDK_INT >= 19)
            {
                // Sticky immersive mode is added only while full screen, so a swipe shows the bars
                // briefly without leaving full screen; leaving full screen clears it.
                if (fullscreen)
                {
                    newVisibilityFlags |= View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
                }
                else
                {
                    newVisibilityFlags &= ~View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
                }
            }

            this.getWindow().getDecorView().setSystemUiVisibility(newVisibilityFlags);
        }
    }
}
