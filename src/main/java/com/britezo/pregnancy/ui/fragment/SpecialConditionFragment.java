/*
 * Uses the base special-conditions screen unchanged, adding no behaviour of its own.
 */
package com.britezo.pregnancy.ui.fragment;

import com.britezo.ovia.ui.fragment.BaseSpecialConditionsFragment;

public class SpecialConditionFragment extends BaseSpecialConditionsFragment {
}
