/*
 * A header that shows either an avatar image or an upload prompt and animates between them by
 * changing their layout heights. Each switch runs two animators together through an AnimatorSet,
 * and each animator drives an AnimateParamsWrapper's height property. setAvatarImage grows the
 * avatar from 0 to avatarHeight while shrinking the prompt. collapseAvatar does the reverse and
 * clears the image at the end. Taps on either child come back through onClick and go to a single
 * OnAvatarClickListener.
 */
package com.britezo.ovia.ui.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.britezo.ovia.R;

public class TimelineAvatar extends RelativeLayout implements View.OnClickListener {

    private ImageView avatarView;
    private TextView uploadPhotoView;

    /**
     * Heights in pixels that the avatar and the prompt grow to; they come from the attributes or,
     * when those are absent, from the dimension resources.
     */
    private int avatarHeight;
    private int emptyAvatarHeight;

    private String emptyText;

    private OnAvatarClickListener avatarClickListener;

    /**
     * Both wrappers are created anew for every animation.
     */
    private AnimateParamsWrapper avatarWrapper;
    private AnimateParamsWrapper uploadPhotoWrapper;

    public TimelineAvatar(Context context) {
        this(context, null);
    }

    public TimelineAvatar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TimelineAvatar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Missing attributes fall back to defaults: emptyText becomes null and the heights use the
        // dimension resources.
        final TypedArray a = context.getTheme().obtainStyledAttributes(
                attrs,
                R.styleable.TimelineAvatar,
                defStyleAttr,
                0);

        try {

            emptyText = a.getString(R.styleable.TimelineAvatar_emptyText);

            avatarHeight = a.getDimensionPixelOffset(
                    R.styleable.TimelineAvatar_avatarHeight,
                    getResources().getDimensionPixelOffset(R.dimen.avatar_height));

            emptyAvatarHeight = a.getDimensionPixelOffset(
                    R.styleable.TimelineAvatar_emptyAvatarHeight,
                    getResources().getDimensionPixelOffset(R.dimen.min_list_item_height));

        } finally {
            a.recycle();
        }
        initViews();
    }

    private void initViews() {
        // Attaching the inflated layout to this view lets the findViewById calls below find the
        // avatar and prompt ids.
        LayoutInflater.from(getContext()).inflate(R.layout.timeline_avatar, this, true);
        avatarView = (ImageView) findViewById(R.id.avatar);
        avatarView.setOnClickListener(this);

        uploadPhotoView = (TextView) findViewById(R.id.upload_photo);
        uploadPhotoView.setOnClickListener(this);

        // emptyText is read in the constructor before initViews runs, so it is already set here.
        uploadPhotoView.setText(emptyText);
    }

    public void setAvatarImage(Bitmap bitmap, boolean expand) {

        if (expand) {
            avatarView.setImageBitmap(bitmap);
            // The animation runs only from a zero avatar height, which also holds before the first
            // layout; if the avatar already has height, only the bitmap changes.
            if (avatarView.getHeight() == 0) {
                avatarWrapper = new AnimateParamsWrapper(avatarView);
                // ObjectAnimator calls setHeight on the wrapper with each value, stepping the
                // avatar from 0 to avatarHeight over 500 ms.
                ObjectAnimator expandAvatarAnimator = ObjectAnimator.ofInt(avatarWrapper, "height", 0, avatarHeight);
                expandAvatarAnimator.setInterpolator(new AccelerateInterpolator());
                expandAvatarAnimator.setDuration(500);

                uploadPhotoWrapper = new AnimateParamsWrapper(uploadPhotoView);
                ObjectAnimator collapseUpdatePhotoAnimator =
                        ObjectAnimator.ofInt(uploadPhotoWrapper, "height", uploadPhotoView.getHeight(), 0);
                collapseUpdatePhotoAnimator.setDuration(300);
                // The prompt is visible while it shrinks and set to GONE at the end, so afterwards
                // it takes no space.
                collapseUpdatePhotoAnimator.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        uploadPhotoView.setVisibility(VISIBLE);
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        uploadPhotoView.setVisibility(GONE);
                    }
                });

                AnimatorSet resetAnimatorSet = new AnimatorSet();
                resetAnimatorSet.play(collapseUpdatePhotoAnimator).with(expandAvatarAnimator);
                resetAnimatorSet.start();
            }
        } else {
            // Without expand the end state is set at once: the heights are written into the
            // existing params with no animation and apply at the next layout pass.
            avatarView.getLayoutParams().height = avatarHeight;
            avatarView.setImageBitmap(bitmap);
            uploadPhotoView.setVisibility(GONE);

            uploadPhotoView.getLayoutParams().height = 0;
        }
    }

    public void collapseAvatar() {
        // The condition holds whenever the prompt is GONE, since the first clause also requires
        // GONE, so it runs only after an avatar was shown and is skipped while the prompt is up.
        if ((uploadPhotoView.getHeight() == 0 && uploadPhotoView.getVisibility() == GONE)
                || uploadPhotoView.getVisibility() == GONE) {
            avatarWrapper = new AnimateParamsWrapper(avatarView);
            // Folds from the avatar's current height and clears the bitmap only after the height
            // reaches 0, so the image stays visible during the fold.
            ObjectAnimator foldAnimator = ObjectAnimator.ofInt(avatarWrapper, "height", avatarView.getHeight(), 0);
            foldAnimator.setInterpolator(new AccelerateInterpolator());
            foldAnimator.setDuration(500);
            foldAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    avatarView.setImageBitmap(null);
                }
            });

            uploadPhotoWrapper = new AnimateParamsWrapper(uploadPhotoView);
            ObjectAnimator expandAnimator = ObjectAnimator.ofInt(uploadPhotoWrapper, "height", 0, emptyAvatarHeight);
            expandAnimator.setDuration(300);
            expandAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    // The prompt's height is zeroed before it is made visible, so it appears at 0
                    // and grows from there to emptyAvatarHeight.
                    uploadPhotoView.getLayoutParams().height = 0;
                    uploadPhotoView.setVisibility(VISIBLE);
                }
            });

            // The prompt grows over 300 ms while the avatar folds over 500 ms, both starting
            // together.
            AnimatorSet resetAnimatorSet = new AnimatorSet();
            resetAnimatorSet.play(expandAnimator).with(foldAnimator);
            resetAnimatorSet.start();
        }
    }

    public interface OnAvatarClickListener {
        void onUploadPhotoClicked();

        void onAvatarClicked();
    }

    public void setAvatarClickListener(OnAvatarClickListener avatarClickListener) {
        this.avatarClickListener = avatarClickListener;
    }

    @Override
    public void onClick(View v) {
        // Without a listener taps are ignored; otherwise the tapped view's id picks the callback.
        if (avatarClickListener != null) {
            if (v.getId() == R.id.upload_photo) {
                avatarClickListener.onUploadPhotoClicked();
            } else if (v.getId() == R.id.avatar) {
                avatarClickListener.onAvatarClicked();
            }
        }
    }
}
