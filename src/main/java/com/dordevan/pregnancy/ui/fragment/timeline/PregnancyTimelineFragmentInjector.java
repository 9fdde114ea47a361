/*
 * Cast target for the generated component, used to inject PregnancyTimelineFragment fields.
 */
package com.dordevan.pregnancy.ui.fragment.timeline;

public interface PregnancyTimelineFragmentInjector {
    void inject(PregnancyTimelineFragment unsafeCastedActivity);
}
