package inbox.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.britezo.pregnancy.R;

/**
 * View binding of layout/care_team_banner (the care team banner of the coaching inbox), written
 * by hand as the binding compiler does not run in this build: one field per view it looks up.
 */
public final class BannerBinding {
    private final View root;

    public final TextView headline;

    public final ImageView careTeamImage;

    private BannerBinding(View root, TextView headline, ImageView careTeamImage) {
        this.root = root;
        this.headline = headline;
        this.careTeamImage = careTeamImage;
    }

    public View getRoot() {
        return root;
    }

    public static BannerBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.care_team_banner, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static BannerBinding bind(View root) {
        return new BannerBinding(root, root.findViewById(R.id.headline), root.findViewById(R.id.careTeamImage));
    }
}
