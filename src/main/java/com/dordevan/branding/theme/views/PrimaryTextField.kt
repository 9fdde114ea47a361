/*
 * Builds a branded Material text field in one of two modes, chosen by whether onClick is given: an
 * editable field with a character limit, a text transform and focus handling, or a read-only field
 * that turns focus and taps into onClick calls. Both modes go through one private TextField. It
 * keeps its own TextFieldValue, applies newline stripping, the transform and the limit on each
 * edit, passes the result to onValueChange, and draws a remaining-character counter. LabelText
 * merges the label, required and optional marks, hint and remaining count into one content
 * description, which is why HintText and the counter are hidden from accessibility. HintText and
 * ErrorText animate in below the field.
 */
package com.dordevan.branding.theme.views

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.expandVertically
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.shrinkVertically
import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.clickable
import androidx.compose.foundation.focusable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsFocusedAsState
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.relocation.BringIntoViewRequester
import androidx.compose.foundation.relocation.bringIntoViewRequester
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.LocalTextStyle
import androidx.compose.material.Text
import androidx.compose.material.TextField
import androidx.compose.material.TextFieldColors
import androidx.compose.material.TextFieldDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusDirection
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.semantics.LiveRegionMode
import androidx.compose.ui.semantics.clearAndSetSemantics
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.error
import androidx.compose.ui.semantics.liveRegion
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.TextRange
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardCapitalization
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.unit.Dp
import com.dordevan.branding.theme.AppTypography
import com.dordevan.branding.theme.BrandColorNames
import com.dordevan.branding.theme.Sizes
import com.dordevan.branding.theme.appendOptional
import com.dordevan.branding.theme.buildRequiredLabel
import resources.StringResources
import com.britezo.pregnancy.R

/**
 * Colour set shared by both field modes. Every label, cursor and focused-indicator colour uses the
 * brand primary, and the error variants use the brand error colour.
 */
@Composable
private fun primaryTextFieldColors(
    isError: Boolean,
    enabled: Boolean = true,
): TextFieldColors = TextFieldDefaults.textFieldColors(
    backgroundColor = when {
        // Error is checked first, so a disabled field that is also in error gets the error
        // background, not the disabled one.
        isError -> BrandColorNames.errorBackground()
        !enabled -> BrandColorNames.disabledBackground()
        else -> BrandColorNames.fieldBackground()
    },
    cursorColor = BrandColorNames.primary(),
    errorCursorColor = BrandColorNames.primary(),
    focusedIndicatorColor = BrandColorNames.primary(),
    unfocusedIndicatorColor = BrandColorNames.inactive(),
    disabledIndicatorColor = BrandColorNames.inactive(),
    errorIndicatorColor = BrandColorNames.error(),
    leadingIconColor = BrandColorNames.primary(),
    errorLeadingIconColor = BrandColorNames.error(),
    trailingIconColor = BrandColorNames.iconTint(),
    errorTrailingIconColor = BrandColorNames.error(),
    focusedLabelColor = BrandColorNames.primary(),
    unfocusedLabelColor = BrandColorNames.primary(),
    disabledLabelColor = BrandColorNames.inactive(),
    errorLabelColor = BrandColorNames.error(),
    placeholderColor = BrandColorNames.primary(),
)

/**
 * Public entry point. Only the editable branch receives readOnly, keyboardOptions, hasFocus,
 * onFocused, characterLimit, hideCharacterLimit, singleLine, minHeight and textWatcher. In click
 * mode those arguments have no effect, and the field uses the default minimum height.
 */
@OptIn(ExperimentalComposeUiApi::class, ExperimentalFoundationApi::class)
@Composable
fun PrimaryTextField(
    value: String?,
    label: String,
    modifier: Modifier = Modifier,
    markRequired: Boolean = false,
    markOptional: Boolean = false,
    trailingIcon: (@Composable () -> Unit)? = null,
    trailingIconError: (@Composable () -> Unit)? = {},
    isError: Boolean = false,
    errorText: String = "",
    errorStartPadding: Dp = Sizes.textFieldStartPadding(),
    announceError: Boolean = true,
    hintText: String = "",
    hintTextContentDesc: String = "",
    hideHintOnError: Boolean = false,
    hintStartPadding: Dp = Sizes.textFieldStartPadding(),
    onValueChange: (String) -> Unit = {},
    readOnly: Boolean = false,
    enabled: Boolean = true,
    // makes the field read-only and reports clicks instead of editing
    onClick: (() -> Unit)? = null,
    hasFocus: Boolean = false,
    onFocused: (() -> Unit)? = null,
    minHeight: Dp = Sizes.textFieldMinHeight(),
    keyboardOptions: KeyboardOptions = KeyboardOptions(
        capitalization = KeyboardCapitalization.Sentences,
        imeAction = ImeAction.Done,
    ),
    characterLimit: Int = Int.MAX_VALUE,
    hideCharacterLimit: Boolean = false,
    singleLine: Boolean = false,
    textWatcher: (String) -> String = { it },
) {
    Column(
        modifier = modifier,
    ) {
        // A non-null onClick selects click mode, and the field then becomes read-only whatever
        // readOnly says.
        if (onClick != null) {
            ClickableTextField(
                value = value,
                label = label,
                markRequired = markRequired,
                markOptional = markOptional,
                trailingIcon = trailingIcon,
                trailingIconError = trailingIconError,
                isError = isError,
                errorText = errorText,
                errorStartPadding = errorStartPadding,
                announceError = announceError,
                hintText = hintText,
                hintTextContentDesc = hintTextContentDesc,
                hideHintOnError = hideHintOnError,
                hintStartPadding = hintStartPadding,
                onValueChange = onValueChange,
                enabled = enabled,
                onClick = onClick,
            )
        } else {
            EditableTextField(
                value = value,
                label = label,
                markRequired = markRequired,
                markOptional = markOptional,
                trailingIcon = trailingIcon,
                trailingIconError = trailingIconError,
                isError = isError,
                errorText = errorText,
                errorStartPadding = errorStartPadding,
                announceError = announceError,
                hintText = hintText,
                hintTextContentDesc = hintTextContentDesc,
                hideHintOnError = hideHintOnError,
                hintStartPadding = hintStartPadding,
                onValueChange = onValueChange,
                readOnly = readOnly,
                enabled = enabled,
                keyboardOptions = keyboardOptions,
                hasFocus = hasFocus,
                onFocused = onFocused,
                characterLimit = characterLimit,
                hideCharacterLimit = hideCharacterLimit,
                singleLine = singleLine,
                minHeight = minHeight,
                textWatcher = textWatcher,
            )
        }
    }
}

/**
 * Read-only field that forwards interaction to onClick. The inner TextField shares its interaction
 * source, and when that source reports focus, onClick is called and focus is pushed to a hidden
 * sibling Box.
 */
@Composable
private fun ClickableTextField(
    value: String?,
    label: String,
    markRequired: Boolean,
    markOptional: Boolean,
    trailingIcon: (@Composable () -> Unit)?,
    trailingIconError: (@Composable () -> Unit)?,
    isError: Boolean,
    errorText: String,
    errorStartPadding: Dp,
    announceError: Boolean,
    hintText: String,
    hintTextContentDesc: String,
    hideHintOnError: Boolean,
    hintStartPadding: Dp,
    onValueChange: (String) -> Unit,
    enabled: Boolean,
    onClick: () -> Unit,
    minHeight: Dp = Sizes.textFieldMinHeight(),
) {
    Column {
        // Passed into the inner TextField, so isFocused below reflects the real text field's focus
        // state.
        val interactionSource = remember { MutableInteractionSource() }
        val focusRequester = remember { FocusRequester() }
        // Becomes true when the text field gains focus, for example by keyboard or accessibility
        // navigation, and not only by touch.
        val isFocused by interactionSource.collectIsFocusedAsState()

        // separate focus target that the focus is moved to once the field was clicked
        Box(
            modifier = Modifier
                .clearAndSetSemantics { }
                .focusRequester(focusRequester)
                .focusable(enabled = true),
        )

        // Keyed on isFocused, so the effect runs once per focus gain. Moving focus to the Box
        // makes isFocused false again, so the next focus gain fires onClick again rather than
        // being ignored.
        LaunchedEffect(isFocused) {
            if (isFocused) {
                onClick.invoke()
                // Takes focus away from the text field so it never stays focused in read-only
                // mode, and so no cursor or keyboard is kept for it.
                focusRequester.requestFocus()
            }
        }

        // Taps go to onClick through the clickable modifier. readOnly is forced to true, so the
        // user cannot edit the shown value.
        TextField(
            isError = isError,
            errorStartPadding = errorStartPadding,
            errorText = errorText,
            announceError = announceError,
            hintText = hintText,
            hintTextContentDesc = hintTextContentDesc,
            hideHintOnError = hideHintOnError,
            hintStartPadding = hintStartPadding,
            enabled = enabled,
            trailingIconError = trailingIconError,
            value = value,
            readOnly = true,
            label = label,
            onValueChange = onValueChange,
            markOptional = markOptional,
            markRequired = markRequired,
            trailingIcon = trailingIcon,
            modifier = Modifier.clickable { onClick() },
            interactionSource = interactionSource,
            minHeight = minHeight,
        )
    }
}

/**
 * Shared core of both modes. It owns the TextFieldValue and the remaining-character count, filters
 * every edit, and draws the label, trailing icon, counter, hint and error. Callers must pass the
 * same characterLimit across recompositions, because the remembered count is computed from it only
 * once.
 */
@OptIn(ExperimentalComposeUiApi::class)
@Composable
private fun TextField(
    isError: Boolean,
    errorText: String,
    errorStartPadding: Dp,
    announceError: Boolean,
    hintText: String,
    hintTextContentDesc: String,
    hideHintOnError: Boolean,
    hintStartPadding: Dp,
    enabled: Boolean,
    value: String?,
    readOnly: Boolean,
    label: String,
    markRequired: Boolean,
    markOptional: Boolean,
    minHeight: Dp,
    onValueChange: (String) -> Unit,
    trailingIconError: (@Composable () -> Unit)?,
    modifier: Modifier = Modifier,
    keyboardOptions: KeyboardOptions = KeyboardOptions.Default,
    keyboardActions: KeyboardActions = KeyboardActions(),
    trailingIcon: (@Composable () -> Unit)? = null,
    characterLimit: Int = Int.MAX_VALUE,
    hideCharacterLimit: Boolean = false,
    singleLine: Boolean = false,
    interactionSource: MutableInteractionSource = remember { MutableInteractionSource() },
    textWatcher: (String) -> String = { it },
) {
    // Holds the number of characters still allowed, not the limit itself. It starts at
    // characterLimit minus the initial text length and is recomputed only on edits. For example,
    // with a limit of 10 and "hello" typed, it holds 5.
    var currentCharacterLimit by remember {
        // Clamped at zero, so an initial value longer than the limit shows 0 and not a negative
        // number. With a limit of 10 and an initial value of "abc", it starts at 7. A null value
        // counts as empty.
        mutableIntStateOf((characterLimit - (value?.length ?: 0)).coerceAtLeast(0))
    }

    // The caller's modifier comes first, so focus, bring-into-view or click handling from the two
    // modes stays on the outer node.
    val textFieldModifier = modifier
        .fillMaxWidth()
        .defaultMinSize(minHeight = minHeight)
        .semantics {
            // Marks the field as being in error for accessibility services, with errorText as the
            // description. Nothing is set when isError is false.
            if (isError) {
                error(errorText)
            }
        }

    // remember has no key, so this state is created once from the first value with the cursor at
    // its end. While the field is editable, it changes only through the onValueChange lambda
    // below.
    var textFieldValue by remember {
        mutableStateOf(
            TextFieldValue(
                value ?: "",
                selection = TextRange(
                    value?.length ?: 0,
                ),
            ),
        )
    }
    // In read-only mode the state is overwritten on every recomposition, so the field always
    // mirrors the latest value, with the cursor at the start.
    if (readOnly) {
        textFieldValue = TextFieldValue(
            text = value ?: "",
            selection = TextRange(
                index = 0,
            ),
        )
    }

    Box {
        val colors = primaryTextFieldColors(isError, enabled = enabled)

        TextField(
            value = textFieldValue,
            onValueChange = {
                // a selection of at most one character collapses to its end
                val selection = if (it.selection.length > 1) {
                    // A real range selection of two or more characters is kept, so a drag
                    // selection survives the edit.
                    it.selection
                } else {
                    TextRange(it.selection.end)
                }

                val tempVal = if (singleLine) {
                    // Single-line fields drop every newline, including newlines inside pasted
                    // text, before the transform sees the text.
                    it.text.replace(
                        oldValue = "\n",
                        newValue = "",
                    )
                } else {
                    // Multi-line fields keep the raw text, newlines included.
                    it.text
                }

                var updatedValue = textWatcher(tempVal)

                // move the cursor one step further when the text watcher made the text longer
                val updatedSelection = if (updatedValue.length > it.text.length) {
                    // The check compares against the raw edited text, not the newline-stripped
                    // text. The cursor moves one step forward however many characters the
                    // transform added. For example, if "1234" becomes "12-34", a cursor at 4 moves
                    // to 5.
                    TextRange(selection.start + 1)
                } else {
                    selection
                }

                // Enforce character limit if it's not Int.MAX_VALUE
                if (characterLimit != Int.MAX_VALUE) {
                    // Cuts from the end, so pasted text past the limit is dropped. With a limit of
                    // 5, pasting "abcdefg" keeps "abcde", and the remaining count becomes 0.
                    updatedValue = updatedValue.take(characterLimit)
                    if (updatedValue.length <= characterLimit) {
                        // The remaining count is recomputed only here, on an edit. Changes to
                        // value from outside do not update it.
                        currentCharacterLimit = characterLimit - updatedValue.length
                        onValueChange(updatedValue)
                    }
                } else {
                    // If there's no character limit, just pass the updated value directly
                    onValueChange(updatedValue)
                }

                textFieldValue = it.copy(text = updatedValue, selection = updatedSelection)
            },
            modifier = textFieldModifier,
            enabled = enabled,
            readOnly = readOnly,
            textStyle = LocalTextStyle.current.merge(
                TextStyle(
                    color = if (enabled) BrandColorNames.primaryText() else BrandColorNames.secondaryText(),
                ),
            ),
            label = {
                LabelText(
                    markRequired = markRequired,
                    markOptional = markOptional,
                    label = label,
                    isError = isError,
                    enabled = enabled,
                    hintText = hintText,
                    hintTextContentDesc = hintTextContentDesc,
                    hideHintOnError = hideHintOnError,
                    characterLimit = if (characterLimit == Int.MAX_VALUE) {
                        // With no limit set, Int.MAX_VALUE is passed through, and LabelText treats
                        // it as "no count to announce".
                        characterLimit
                    } else {
                        // With a limit set, LabelText is given the remaining count, not the limit,
                        // so the announcement reads the characters that are still free.
                        currentCharacterLimit
                    },
                )
            },
            trailingIcon = when {
                // A given trailingIcon always wins, even when the field is in error.
                trailingIcon != null -> {
                    { trailingIcon() }
                }

                // The error icon is used only in error and only without a regular icon. Its
                // default is an empty lambda, not null, so an error without a regular icon still
                // sets an empty trailing slot.
                isError && trailingIconError != null -> {
                    { trailingIconError() }
                }

                else -> {
                    null
                }
            },
            isError = isError,
            colors = colors,
            singleLine = singleLine,
            keyboardOptions = keyboardOptions,
            keyboardActions = keyboardActions,
            interactionSource = interactionSource,
        )

        // The counter appears only when a limit is set and not hidden. It is excluded from
        // accessibility because the label's content description already carries the remaining
        // count.
        if (characterLimit != Int.MAX_VALUE && !hideCharacterLimit) {
            Text(
                text = currentCharacterLimit.toString(),
                modifier = Modifier
                    .align(Alignment.BottomEnd)
                    .padding(
                        end = Sizes.counterEndPadding(),
                        bottom = Sizes.smallSpacing(),
                    )
                    .clearAndSetSemantics {},
                fontSize = Sizes.captionFontSize(),
            )
        }
    }

    // The condition reduces to "hint not empty and not (error and hideHintOnError)". It matches
    // the condition LabelText uses to put the hint in the content description.
    HintText(
        visible = hintText.isNotEmpty() && (!isError || isError && !hideHintOnError),
        hintText = hintText,
        startPadding = hintStartPadding,
    )
    // An error message is shown only when the field is in error and errorText is not empty. With
    // the empty default, an error shows only colours and semantics.
    ErrorText(
        visible = isError && errorText.isNotEmpty(),
        errorText = errorText,
        startPadding = errorStartPadding,
        announceError = announceError,
    )
}

/**
 * Editable mode. It adds a focus requester, bring-into-view support, an onFocused callback and IME
 * actions on top of the shared TextField.
 */
@OptIn(ExperimentalComposeUiApi::class, ExperimentalFoundationApi::class)
@Composable
private fun EditableTextField(
    value: String?,
    label: String,
    markRequired: Boolean,
    markOptional: Boolean,
    trailingIcon: (@Composable () -> Unit)?,
    trailingIconError: (@Composable () -> Unit)?,
    isError: Boolean,
    errorText: String,
    errorStartPadding: Dp,
    announceError: Boolean,
    hintText: String,
    hintTextContentDesc: String,
    hideHintOnError: Boolean,
    hintStartPadding: Dp,
    onValueChange: (String) -> Unit,
    readOnly: Boolean,
    enabled: Boolean,
    keyboardOptions: KeyboardOptions,
    hasFocus: Boolean,
    onFocused: (() -> Unit)?,
    characterLimit: Int,
    hideCharacterLimit: Boolean,
    singleLine: Boolean,
    minHeight: Dp = Sizes.textFieldMinHeight(),
    textWatcher: (String) -> String = { it },
) {
    val keyboardController = LocalSoftwareKeyboardController.current
    val focusRequester = remember { FocusRequester() }
    val focusManager = LocalFocusManager.current
    val bringIntoViewRequester = remember { BringIntoViewRequester() }
    // Focus and bring-into-view sit on the same node as the text field. Requesting focus and
    // scrolling therefore act on the field itself.
    val textFieldModifier = Modifier
        .bringIntoViewRequester(bringIntoViewRequester)
        .focusRequester(focusRequester)
        .onFocusChanged {
            // Fires on every focus change that ends in a focused state. It can run more than once
            // per focus gain if focus state events repeat.
            if (it.isFocused) {
                // trigger onFocused here...
                onFocused?.invoke()
            }
        }

    // Only Done and Next get custom handling. Other IME actions keep their default behaviour.
    val actions = KeyboardActions(
        onDone = {
            keyboardController?.hide()
            focusRequester.requestFocus()
        },
        onNext = {
            // move focus down
            focusManager.moveFocus(FocusDirection.Down)
        },
    )

    TextField(
        isError = isError,
        errorStartPadding = errorStartPadding,
        errorText = errorText,
        announceError = announceError,
        hintText = hintText,
        hintTextContentDesc = hintTextContentDesc,
        hideHintOnError = hideHintOnError,
        hintStartPadding = hintStartPadding,
        enabled = enabled,
        trailingIconError = trailingIconError,
        value = value,
        readOnly = readOnly,
        label = label,
        trailingIcon = trailingIcon,
        onValueChange = onValueChange,
        markOptional = markOptional,
        markRequired = markRequired,
        minHeight = minHeight,
        modifier = textFieldModifier,
        keyboardOptions = keyboardOptions,
        keyboardActions = actions,
        characterLimit = characterLimit,
        hideCharacterLimit = hideCharacterLimit,
        singleLine = singleLine,
        textWatcher = textWatcher,
    )

    // Keyed on hasFocus, so it runs only when the flag changes. Setting it to true again while it
    // is already true does not refocus the field. The scroll finishes before focus is requested.
    LaunchedEffect(hasFocus) {
        if (hasFocus) {
            try {
                // bringIntoView suspends until the field is scrolled into view, so the focus
                // request comes only after it is visible.
                bringIntoViewRequester.bringIntoView()
                // Any exception from the scroll or the focus request is swallowed, and the field
                // simply stays unfocused.
                focusRequester.requestFocus()
            } catch (_: Exception) {
                // do nothing
            }
        }
    }
}

/**
 * Draws the floating label and builds the one spoken description for the whole field. That
 * description carries the required or plain label, the hint when it is visible, and the
 * remaining-character count.
 */
@Composable
private fun LabelText(
    markRequired: Boolean,
    markOptional: Boolean,
    label: String,
    isError: Boolean,
    enabled: Boolean,
    hintText: String,
    hintTextContentDesc: String,
    hideHintOnError: Boolean,
    characterLimit: Int,
) {
    // Adds the required mark to the label text when markRequired is set. The optional mark is
    // appended after it, so both marks can appear at once.
    var annotatedString = buildRequiredLabel(label, markRequired)

    if (markOptional) {
        annotatedString = annotatedString.appendOptional()
    }

    val contentDescription = buildList {
        if (markRequired) {
            // A required label is read with a dedicated resource string built around the plain
            // label, rather than reading the visual marker.
            add(
                StringResources.getString(
                    R.string.required_f,
                    label,
                ),
            )
        } else {
            // A non-required label is read as its visible text, so an appended optional mark is
            // read as well.
            add(annotatedString.toString())
        }

        // Uses the same visibility rule as HintText, so a hint that is hidden on error is also
        // left out of the description.
        if (hintText.isNotEmpty() && (!isError || isError && !hideHintOnError)) {
            // A separate spoken form of the hint takes precedence over the visible hint text.
            if (hintTextContentDesc.isNotEmpty()) {
                add(hintTextContentDesc)
            } else {
                add(hintText)
            }
        }

        // The value here is the remaining count passed in by TextField. Int.MAX_VALUE means there
        // is no limit and nothing is added.
        if (characterLimit != Int.MAX_VALUE) {
            add(
                StringResources.getString(
                    R.string.characters_left,
                    characterLimit,
                ),
            )
        }
    }.joinToString(separator = ", ")

    Text(
        text = annotatedString,
        modifier = Modifier.semantics {
            this.contentDescription = contentDescription
        },
        color = when {
            // Error colour wins over the disabled colour, matching the field background order in
            // primaryTextFieldColors.
            isError -> BrandColorNames.error()
            !enabled -> BrandColorNames.secondaryText()
            else -> BrandColorNames.primary()
        },
        fontWeight = FontWeight.Normal,
        fontFamily = AppTypography.getPrimaryFontFamily(),
    )
}

/**
 * Public error line shown below a field. It animates in and out with a vertical expand and a fade,
 * and the announceError flag chooses whether screen readers hear it.
 */
@Composable
fun ErrorText(
    visible: Boolean,
    errorText: String,
    startPadding: Dp,
    announceError: Boolean,
    modifier: Modifier = Modifier,
    topPadding: Dp = Sizes.errorTopPadding(),
) {
    // the resulting modifier is not applied anywhere
    Modifier.semantics { liveRegion = LiveRegionMode.Polite }

    AnimatedVisibility(
        visible = visible,
        enter = expandVertically() + fadeIn(),
        exit = shrinkVertically() + fadeOut(),
    ) {
        // The choice is made inside the animated block, so it only affects the text while it is
        // visible.
        val mod = if (announceError) {
            // let accessibility services announce the error when it appears
            modifier.semantics {
                liveRegion = LiveRegionMode.Polite
            }
        } else {
            // With announcing turned off, the error text's semantics are removed entirely, so
            // screen readers do not read it even when focus lands on it.
            modifier.clearAndSetSemantics { }
        }
        Text(
            text = errorText,
            modifier = mod
                .padding(
                    start = startPadding,
                    top = topPadding,
                ),
            style = AppTypography.smallStyle().copy(color = BrandColorNames.error()),
        )
    }
}

/**
 * Caption line below the field. It expands from the top on entry and shrinks toward the bottom on
 * exit.
 */
@Composable
private fun HintText(
    visible: Boolean,
    hintText: String,
    startPadding: Dp,
) {
    AnimatedVisibility(
        visible = visible,
        enter = expandVertically(expandFrom = Alignment.Top) + fadeIn(),
        exit = shrinkVertically(shrinkTowards = Alignment.Bottom) + fadeOut(),
    ) {
        Text(
            text = hintText,
            modifier = Modifier
                .padding(
                    start = startPadding,
                    top = Sizes.smallSpacing(),
                )
                // hide from accessibility since we're putting this in the content description of the field
                .clearAndSetSemantics { },
            color = BrandColorNames.secondaryText(),
            fontSize = Sizes.captionFontSize(),
            lineHeight = Sizes.captionLineHeight(),
        )
    }
}
