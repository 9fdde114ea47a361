package bindings;

import android.view.View;

import com.britezo.pregnancy.R;

import inbox.databinding.BannerBinding;

/**
 * Binding of layout/care_team_card, the card that introduces the care team when the inbox is
 * empty (written by hand: the binding compiler does not run in this build).
 */
public final class CareTeamCardBinding {
    private final View root;

    public final BannerBinding careTeam;

    private CareTeamCardBinding(View root) {
        this.root = root;
        careTeam = BannerBinding.bind(root.findViewById(R.id.careTeam));
    }

    public View getRoot() {
        return root;
    }

    public static CareTeamCardBinding bind(View root) {
        return new CareTeamCardBinding(root);
    }
}
