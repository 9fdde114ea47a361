/*
 * Holds typed references to the views of the form layout, found once when the binding is made.
 * Both inflate overloads load R.layout.form and pass the root to bind. bind looks up each required
 * child by id in a fixed order, wraps the linear_container view in a LinearContainerBinding, and
 * only then casts the root to FrameLayout and builds the binding. The first view that cannot be
 * found stops the lookups and raises a NullPointerException naming its id. Two accessors give the
 * photo view and its frame the names other screens use.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;
import com.britezo.ovia.ui.view.ValidatedTextInputLayout;

import com.britezo.pregnancy.R;
import app.timeline.databinding.LinearContainerBinding;
import androidx.viewbinding.ViewBindings;

public final class FormBinding implements ViewBinding {
    @NonNull
    private final FrameLayout root;

    @NonNull
    public final LinearLayout container;


    @NonNull
    public final TextView title;

    @NonNull
    public final MaterialButton submitButton;

    @NonNull
    public final FrameLayout frame;


    @NonNull
    public final ScrollView scrollView;


    /**
     * Looked up by the id text_field.
     */
    @NonNull
    public final TextInputEditText noteInput;


    @NonNull
    public final ValidatedTextInputLayout noteLayout;


    @NonNull
    public final TextInputEditText nameInput;


    @NonNull
    public final ValidatedTextInputLayout nameLayout;


    @NonNull
    public final ImageView icon;


    @NonNull
    public final TextView subtitle;


    @NonNull
    public final TextView description;


    /**
     * Sub-binding over the view with id linear_container.
     */
    @NonNull
    public final LinearContainerBinding headerBinding;


    @NonNull
    public final TextView label;


    @NonNull
    public final Button cancelButton;

    /**
     * Only bind calls this, with every view already found.
     */
    private FormBinding(
            @NonNull FrameLayout root, @NonNull LinearLayout container, @NonNull TextView title,
            @NonNull MaterialButton submitButton, @NonNull FrameLayout frame,
            @NonNull ScrollView scrollView, @NonNull TextInputEditText noteInput,
            @NonNull ValidatedTextInputLayout noteLayout, @NonNull TextInputEditText nameInput,
            @NonNull ValidatedTextInputLayout nameLayout, @NonNull ImageView icon,
            @NonNull TextView subtitle, @NonNull TextView description,
            @NonNull LinearContainerBinding headerBinding, @NonNull TextView label,
            @NonNull Button cancelButton) {
        this.root = root;
        this.container = container;
        this.title = title;
        this.submitButton = submitButton;
        this.frame = frame;
        this.scrollView = scrollView;
        this.noteInput = noteInput;
        this.noteLayout = noteLayout;
        this.nameInput = nameInput;
        this.nameLayout = nameLayout;
        this.icon = icon;
        this.subtitle = subtitle;
        this.description = description;
        this.headerBinding = headerBinding;
        this.label = label;
        this.cancelButton = cancelButton;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return root;
    }

    /** The entry screens read the photo view as image and its tappable frame as addPhotoLayout. */
    @NonNull
    public ImageView getImage() { return icon; }

    /**
     * Returns the same FrameLayout as the public frame field.
     */
    @NonNull
    public FrameLayout getAddPhotoLayout() { return frame; }

    /**
     * No parent is given, so the inflater has no parent to build the root's layout parameters
     * from, and nothing is attached.
     */
    @NonNull
    public static FormBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * Inflates unattached so parent only supplies layout parameters, then adds the root itself if
     * attachToParent is set; that case needs a non-null parent.
     */
    @NonNull
    public static FormBinding inflate(
            @NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        View root = inflater.inflate(R.layout.form, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }

        return bind(root);
    }

    /**
     * Resolves all fifteen child views or throws: a missing one gives NullPointerException with
     * its resource name, and a mistyped one gives a ClassCastException from its cast.
     */
    @NonNull
    public static FormBinding bind(@NonNull View rootView) {

        // Set before each lookup so the code after the block knows which id failed.
        int id;

        // Falling out of this block happens only through break; a complete set returns from
        // within.
        missingId: {
            // Example: if container is absent, id stays R.id.container and the message ends with
            // that id's resource name.
            id = R.id.container;
            LinearLayout container = (LinearLayout)ViewBindings.findChildViewById(rootView, id);
            if (container == null) {
                break missingId;
            }

            id = R.id.title;
            TextView title = (TextView)ViewBindings.findChildViewById(rootView, id);
            if (title == null) {
                break missingId;
            }

            id = R.id.submit_button;
            MaterialButton submitButton = (MaterialButton)ViewBindings.findChildViewById(rootView, id);
            if (submitButton == null) {
                break missingId;
            }

            id = R.id.frame;
            FrameLayout frame = (FrameLayout)ViewBindings.findChildViewById(rootView, id);
            if (frame == null) {
                break missingId;
            }

            id = R.id.scroll_view;
            ScrollView scrollView = (ScrollView)ViewBindings.findChildViewById(rootView, id);
            if (scrollView == null) {
                break missingId;
            }

            id = R.id.text_field;
            TextInputEditText noteInput = (TextInputEditText)ViewBindings.findChildViewById(rootView, id);
            if (noteInput == null) {
                break missingId;
            }

            id = R.id.note_layout;
            ValidatedTextInputLayout noteLayout =
                    (ValidatedTextInputLayout)ViewBindings.findChildViewById(rootView, id);
            if (noteLayout == null) {
                break missingId;
            }

            id = R.id.name_input;
            TextInputEditText nameInput = (TextInputEditText)ViewBindings.findChildViewById(rootView, id);
            if (nameInput == null) {
                break missingId;
            }

            id = R.id.name_layout;
            ValidatedTextInputLayout nameLayout =
                    (ValidatedTextInputLayout)ViewBindings.findChildViewById(rootView, id);
            if (nameLayout == null) {
                break missingId;
            }

            id = R.id.icon;
            ImageView icon = (ImageView)ViewBindings.findChildViewById(rootView, id);
            if (icon == null) {
                break missingId;
            }

            id = R.id.subtitle;
            TextView subtitle = (TextView)ViewBindings.findChildViewById(rootView, id);
            if (subtitle == null) {
                break missingId;
            }

            id = R.id.description;
            TextView description = (TextView)ViewBindings.findChildViewById(rootView, id);
            if (description == null) {
                break missingId;
            }

            id = R.id.linear_container;
            // Only presence is checked here; the contents are left to LinearContainerBinding.bind.
            View headerView = ViewBindings.findChildViewById(rootView, id);
            if (headerView == null) {
                break missingId;
            }

            LinearContainerBinding headerBinding = LinearContainerBinding.bind(headerView);

            id = R.id.label;
            TextView label = (TextView)ViewBindings.findChildViewById(rootView, id);
            if (label == null) {
                break missingId;
            }

            id = R.id.cancel_button;
            Button cancelButton = (Button)ViewBindings.findChildViewById(rootView, id);
            if (cancelButton == null) {
                break missingId;
            }

            // The root cast comes last, so with a root that is not a FrameLayout every lookup runs
            // before the ClassCastException.
            return new FormBinding(
                    (FrameLayout)rootView, container, title, submitButton, frame, scrollView,
                    noteInput, noteLayout, nameInput, nameLayout, icon, subtitle, description,
                    headerBinding, label, cancelButton);
        }
        // Runs only after a break; the name is the package:type/entry form of the failed id.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
