/*
 * Carries what a player needs for one video: thumbnail URL, video Uri, item and unique ids, start
 * position, duration and play milestones. It moves between components as a Parcelable. The create
 * factories parse a string URL and fill the core fields, and the chained setters add the rest.
 */
package com.britezo.ovia.ui.fragment.timeline.video;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import com.britezo.ovia.model.VideoPlayMilestones;

public class VideoDescriptor implements Parcelable {

    public String imageUrl;
    public Uri videoUri;
    public String itemId;
    public String uniqueId;
    public int startPosition;
    public int duration;
    public VideoPlayMilestones milestones;
    private String extraText;

    public static VideoDescriptor create(String image, String uri, String uid) {
        return create(image, Uri.parse(uri), uid, null);
    }

    public static VideoDescriptor create(String image, String uri, String uid, VideoPlayMilestones milestones) {
        return create(image, Uri.parse(uri), uid, milestones);
    }

    public static VideoDescriptor create(String imageUrl, Uri videoUri,
                                          String uniqueId, VideoPlayMilestones milestones) {
        VideoDescriptor descriptor = new VideoDescriptor();
        descriptor.imageUrl = imageUrl;
        descriptor.videoUri = videoUri;
        descriptor.uniqueId = uniqueId;
        descriptor.milestones = milestones;
        return descriptor;
    }

    public VideoDescriptor() {
        // Both start at -1, so a descriptor built through create without the setters keeps -1 for
        // start position and duration.
        startPosition = -1;
        duration = -1;
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them; changing one order without the
     * other shifts every later field.
     */
    public VideoDescriptor(Parcel in) {
        imageUrl = in.readString();
        extraText = in.readString();
        videoUri = in.readParcelable(Uri.class.getClassLoader());
        itemId = in.readString();
        uniqueId = in.readString();
        startPosition = in.readInt();
        duration = in.readInt();
        milestones = in.readParcelable(VideoPlayMilestones.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(imageUrl);
        dest.writeString(extraText);
        dest.writeParcelable(videoUri, flags);
        dest.writeString(itemId);
        dest.writeString(uniqueId);
        dest.writeInt(startPosition);
        dest.writeInt(duration);
        dest.writeParcelable(milestones, flags);
    }

    /**
     * Required by Parcelable so the framework can rebuild descriptors through the Parcel
     * constructor.
     */
    public static final Parcelable.Creator<VideoDescriptor> CREATOR
            = new Parcelable.Creator<VideoDescriptor>() {
        @Override
        public VideoDescriptor createFromParcel(Parcel dest) {
            return new VideoDescriptor(dest);
        }

        @Override
        public VideoDescriptor[] newArray(int size) {
            return new VideoDescriptor[size];
        }
    };


    /**
     * Setters return this so calls chain, as the enlarge handler does.
     */
    public VideoDescriptor setStartPosition(int startPosition) {
        this.startPosition = startPosition;
        return this;
    }

    public VideoDescriptor setDuration(int duration) {
        this.duration = duration;
        return this;
    }

    public VideoDescriptor setItemId(String itemId) {
        this.itemId = itemId;
        return this;
    }
}
