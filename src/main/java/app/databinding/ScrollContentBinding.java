/*
 * Binds the scroll_content layout: a scroll view, its content container, and three nested bindings
 * for the header, form screen and form fields sections. bind finds each required child in order
 * and hands each nested container to its own binding's bind. It throws NullPointerException naming
 * the first id it cannot find.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import app.res.IdRes;
import app.res.LayoutRes;
import app.timeline.databinding.LinearContainerBinding;
import app.viewbinding.ViewBindings;

public final class ScrollContentBinding implements ViewBinding {
    @NonNull
    private final FrameLayout root;

    @NonNull
    public final ScrollView scrollView;


    @NonNull
    public final LinearLayout contentContainer;


    @NonNull
    public final LinearContainerBinding contentHeader;

    /**
     * Same object as root; bind casts rootView for both.
     */
    @NonNull
    public final FrameLayout frameRoot;


    /**
     * FormScreenBinding over the view with id form_screen.
     */
    @NonNull
    public final FormScreenBinding footerBinding;


    /**
     * FormFieldsBinding over the view with id form_fields.
     */
    @NonNull
    public final FormFieldsBinding bottomBinding;

    private ScrollContentBinding(
            @NonNull FrameLayout root, @NonNull ScrollView scrollView,
            @NonNull LinearLayout contentContainer,
            @NonNull LinearContainerBinding contentHeader, @NonNull FrameLayout frameRoot,
            @NonNull FormScreenBinding footerBinding,
            @NonNull FormFieldsBinding bottomBinding) {
        this.root = root;
        this.scrollView = scrollView;
        this.contentContainer = contentContainer;
        this.contentHeader = contentHeader;
        this.frameRoot = frameRoot;
        this.footerBinding = footerBinding;
        this.bottomBinding = bottomBinding;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return root;
    }

    @NonNull
    public static ScrollContentBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * parent must be non-null when attachToParent is true; otherwise it only lends layout
     * parameters, since inflation itself never attaches.
     */
    @NonNull
    public static ScrollContentBinding inflate(
            @NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        View root = inflater.inflate(LayoutRes.scroll_content, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }

        return bind(root);
    }

    /**
     * Each step records its id before the lookup, so a break out of the labeled block reports the
     * child that was missing; a wrong view type fails its cast instead.
     */
    @NonNull
    public static ScrollContentBinding bind(@NonNull View rootView) {

        int id;

        missingId: {
            id = IdRes.scroll_view;
            ScrollView scrollView = (ScrollView)ViewBindings.findChildViewById(rootView, id);
            if (scrollView == null) {
                break missingId;
            }

            id = IdRes.content_container;
            LinearLayout contentContainer = (LinearLayout)ViewBindings.findChildViewById(rootView, id);
            if (contentContainer == null) {
                break missingId;
            }

            id = IdRes.linear_container;
            View headerView = ViewBindings.findChildViewById(rootView, id);
            if (headerView == null) {
                break missingId;
            }

            LinearContainerBinding contentHeader = LinearContainerBinding.bind(headerView);

            // Cast here, between the header and form_screen lookups, so a root that is not a
            // FrameLayout throws ClassCastException before the later lookups run.
            FrameLayout frameRoot = (FrameLayout)rootView;

            id = IdRes.form_screen;
            View footerView = ViewBindings.findChildViewById(rootView, id);
            if (footerView == null) {
                break missingId;
            }

            // Its contents are left to FormScreenBinding.bind.
            FormScreenBinding footerBinding = FormScreenBinding.bind(footerView);

            id = IdRes.form_fields;
            View bottomView = ViewBindings.findChildViewById(rootView, id);
            if (bottomView == null) {
                break missingId;
            }

            FormFieldsBinding bottomBinding = FormFieldsBinding.bind(bottomView);

            return new ScrollContentBinding(
                    (FrameLayout)rootView, scrollView, contentContainer, contentHeader, frameRoot,
                    footerBinding, bottomBinding);
        }
        // Reached only through a break from the block above.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
