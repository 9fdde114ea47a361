package com.britezo.ovia.ui.view.refreshview;

import android.content.res.Resources;

import java.io.IOException;

import pl.droidsonroids.gif.GifDrawable;

/**
 * A GifDrawable wrapper whose displayed frame can be chosen from a pull-down offset.
 *
 * Using setFrameOffset(float offset, seed) you may set the exact frame.
 */
public class OviaGifDrawable extends GifDrawable {

    private int frameCount;

    public OviaGifDrawable(Resources res, int resId) throws Resources.NotFoundException, IOException {
        super(res, resId);
        frameCount = getNumberOfFrames();
    }

    /**
     * Sets the frame to display based on pull-down offset and a seed.
     * @param offset   pull down offset, wrapped into the range 0-1.0f
     * @param seed     number of frames added to the offset's frame
     */
    public void setFrameOffset(float offset, int seed) {
        offset = normalizeOffset(offset);
        // Seed plus the offset's share of the frames, then wrapped. With 20 frames, offset 0.3 and
        // seed 25: 25 + 6 = 31, and 31 % 20 = 11.
        int frame = seed + (int)(offset * frameCount);
        frame = frame % frameCount;
        // Java's % keeps the sign of the dividend, so a negative seed gives a negative remainder.
        // Adding frameCount brings it back into range: -3 becomes 17.
        if (frame < 0)
            frame = frameCount + frame;
        seekToFrame(frame);
    }

    /**
     * Gets the current frame # minus the frames covered by the offset
     * @param offset   pull down offset, wrapped into the range 0-1.0f
     * @return         the frame #
     */
    public int frameForOffset(float offset) {
        offset = normalizeOffset(offset);
        // The result is not wrapped and can be negative.
        return getCurrentFrameIndex() - (int)(offset * frameCount);
    }


    private float normalizeOffset(float offset) {
        // wrap into the range 0.0f - 1.0f
        offset = offset % 1.0f;
        // Same wrap for floats: -0.25 becomes 0.75, and 1.5 becomes 0.5.
        return (offset < 0)? (1.0f + offset) : offset;
    }
}
