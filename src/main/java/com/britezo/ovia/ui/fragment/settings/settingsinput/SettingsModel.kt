/*
 * Base holder for the question wrappers that a settings screen edits and saves.
 */
package com.britezo.ovia.ui.fragment.settings.settingsinput

import com.britezo.ovia.viewmodel.QuestionItemState

abstract class SettingsModel(open var wrappers: List<QuestionItemState<*>> = emptyList())
