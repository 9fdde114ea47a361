/*
 * Builds ad text from the shared presenter's ad config via AdUrlBuilder, returning an empty string
 * whenever the builder yields null.
 */
package com.dordevan.adloader.presenters;

import options.LabeledOption;

import adcommon.AdUrlBuilder;

public final class AdTextProvider implements LabeledOption {

    @Override
    public String getAdText(boolean isSingle, String astrologyId) {
        final String text = AdUrlBuilder.build(
                AdInfoPresenter.INSTANCE.getAdConfig(), isSingle, astrologyId);
        return text == null ? "" : text;

    }
}
