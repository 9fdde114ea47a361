/*
 * Looks up the single type-title view by the same numeric id that the field's annotation uses and
 * assigns it; reset sets it back to null. A missing id fails with the quoted field name.
 */
package com.britezo.pregnancy.ui.fragment.timeline;

import butterknife.ButterKnife;

import com.britezo.ovia.ui.view.TextView;

public class GenericTextVH$$ViewInjector {
    public static void inject(ButterKnife.Finder finder, final GenericTextVH target, Object source) {
        target.mTypeTitle = (TextView) finder.findRequiredView(source, 2131755750, "field 'mTypeTitle'");
    }

    public static void reset(GenericTextVH target) {
        target.mTypeTitle = null;
    }
}
