/*
 * Shows a meter row, made of a text label and a strip of icons whose first N are highlighted. N is
 * the number stored in the row's NumbersMapState under the item's data pid, and -1 means no value.
 * Tapping an icon sets N through the row's first command, a FieldCommand, and so does entering a
 * number in the manual entry dialog. bindRow must run before any click, because clicks read
 * rowItem. Icons that do not fit the container's measured width are hidden and dropped once,
 * before the first draw.
 */
package com.britezo.ovia.ui.logpage.viewholders;

import com.britezo.pregnancy.R;

import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.text.InputType;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.FragmentManager;

import com.dordevan.branding.theme.icons.IconSet;
import com.britezo.ovia.data.model.logpage.MeterRowItem;
import com.britezo.ovia.ui.dialogs.InputDialogFragment;
import com.britezo.ovia.utils.ThemeUtils;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;

import logpage.commands.FieldCommand;

import app.logpage.NumbersMapState;

import app.menu.BaseViewHolder;


import logpage.rows.MeterRowModel;

import com.squareup.phrase.Phrase;

import app.validation.RangeValidator;

public class MeterRowViewHolder extends BaseViewHolder implements View.OnClickListener {
    public static final int meterRowLayoutRes = R.layout.meterRow;

    private final FragmentManager fragmentManager;

    /**
     * Starts with every child of the icon container; the pre-draw pass drops the trailing icons
     * that do not fit, so after layout its size is the usable icon count.
     */
    private final List<ImageView> iconViews = new ArrayList<>();

    private TextView primaryTextView;
    private LinearLayout iconContainer;

    /**
     * accentTintColor is resolved from the bound row's theme on every bind, defaultTintColor once
     * in initViews, and visibleIconCount in the pre-draw pass.
     */
    private int accentTintColor, visibleIconCount, defaultTintColor;

    private MeterRowModel rowItem;

    public MeterRowViewHolder(View itemView, FragmentManager fragmentManager) {
        super(itemView);
        this.fragmentManager = fragmentManager;
        initViews(itemView);
    }

    /**
     * The stored -1 (no value) becomes 0 highlighted icons; any other number passes through
     * unchanged.
     */
    private static int countVisibleIcons(MeterRowModel row) {
        int idx = lookupIconCount(row);
        return idx == -1 ? 0 : idx;
    }

    /**
     * Returns the raw stored number for the first item's data pid, with -1 meaning no value; the
     * row's first item must be a MeterRowItem and its state a NumbersMapState.
     */
    private static int lookupIconCount(MeterRowModel row) {
        MeterRowItem meterRowItem = (MeterRowItem) row.getItems().get(0);
        NumbersMapState pidMapState = (NumbersMapState) row.getState();
        Number number = pidMapState.getNumber(meterRowItem.getDataPid2());
        return number.intValue();
    }

    private void initViews(View itemView) {
        defaultTintColor = ThemeUtils.resolveColor(itemView.getContext(), R.color.defaultTint);

        iconContainer = itemView.findViewById(R.id.iconContainer);
        primaryTextView = itemView.findViewById(R.id.primaryText);
        primaryTextView.setOnClickListener(this);

        // Every child is cast to ImageView and gets this holder as its click listener.
        for (int i = 0; i < iconContainer.getChildCount(); i++) {
            View iconChild = iconContainer.getChildAt(i);
            iconChild.setOnClickListener(this);
            iconViews.add((ImageView) iconChild);
        }

        ViewTreeObserver viewTreeObserver = iconContainer.getViewTreeObserver();
        if (viewTreeObserver.isAlive()) {
            viewTreeObserver.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                @Override
                public boolean onPreDraw() {
                    int containerWidth = iconContainer.getMeasuredWidth();
                    View firstIcon = iconContainer.getChildAt(0);
                    int iconMarginStart = ((ViewGroup.MarginLayoutParams) firstIcon.getLayoutParams()).getMarginStart();
                    int iconWidth = firstIcon.getMeasuredWidth();
                    // Each icon slot counts the start margin on both sides of the icon.
                    int totalIconWidth = iconWidth + 2 * iconMarginStart;

                    // Example: with a container 295 wide and slots of 40 + 2*10 = 60, 295/60 =
                    // 4.92, plus 0.1 gives 5.02, so 5 icons fit; the extra 0.1 lets a width just
                    // short of a whole slot still count.
                    visibleIconCount = (int) (((containerWidth * 1.f / totalIconWidth) + 0.1f) / 1.0f);

                    while (iconViews.size() > visibleIconCount) {
                        // Trailing icons beyond the count are set to GONE and removed from the
                        // list, so later binds and clicks skip them.
                        iconViews.remove(iconViews.size() - 1).setVisibility(View.GONE);
                    }

                    // Removing the listener after the first pass makes the measuring and trimming
                    // run only once.
                    iconContainer.getViewTreeObserver().removeOnPreDrawListener(this);
                    return true;
                }
            });
        }
    }

    private Unit onManualEntry(String intString) {
        // Returns Unit because the dialog callback is a Kotlin function type; parseInt throws on
        // text that is not an integer.
        applyIconValue(Integer.parseInt(intString), rowItem);
        return Unit.INSTANCE;
    }

    private void bindIcons(List<ImageView> iconViews, MeterRowModel rItem) {
        final int inactiveTintColor = ThemeUtils.resolveColor(itemView.getContext(), R.color.inactiveTint);

        Drawable iconDrawable = null;
        // An iconRes of -1 means there is no custom drawable, so highlighted icons use the item's
        // named icon tinted with the accent color.
        if (rItem.getIconRes() != -1) {
            iconDrawable = ResourcesCompat.getDrawable(itemView.getResources(),
                    rItem.getIconRes(), null);
        }

        for (int index = 0; index < iconViews.size(); index++) {
            ImageView iconView = iconViews.get(index);

            MeterRowItem item = (MeterRowItem) rItem.getItems().get(0);
            int count = countVisibleIcons(rItem);
            if (index < count) {
                if (iconDrawable != null) {
                    iconView.setImageDrawable(iconDrawable);
                    // A custom drawable keeps its own colors, so any tint is cleared.
                    iconView.setImageTintList(null);
                } else {
                    iconView.setImageResource(IconSet.INSTANCE.getIcons().getIconResourceByName(item.getIcon()));
                    iconView.setImageTintList(ColorStateList.valueOf(accentTintColor));
                }

            } else if (index >= count) {
                iconView.setImageResource(IconSet.INSTANCE.getIcons().getIconResourceByName(item.getIcon()));
                iconView.setImageTintList(ColorStateList.valueOf(inactiveTintColor));
            }

            // Each icon is described by its 1-based amount, so the third icon reads as amount 3
            // together with the item's text.
            Phrase template = Phrase.from(itemView.getResources(), R.string.meterAmount);
            String amount = template.put("amount", index + 1)
                    .put("thing", item.getPrimaryText())
                    .format()
                    .toString();

            template = Phrase.from(itemView.getResources(), R.string.iconDescription);

            iconView.setContentDescription(template.put("name", amount).format().toString());

            // Icons past the item's icon count keep their place in the layout but turn INVISIBLE;
            // with an icon count of 4, only indexes 0 to 3 show.
            iconView.setVisibility(index > item.getIconCount() - 1 ? View.INVISIBLE : View.VISIBLE);
        }
    }

    private void applyIconValue(int newIconValue, MeterRowModel rItem) {
        // When the first command is absent, only the descriptions change and no value is stored.
        FieldCommand commit = (FieldCommand) rItem.getCommand(0);

        updateDescriptions(newIconValue);

        if (commit != null) {
            commit.setUntaggedValue(newIconValue);
            commit.execute();
        }
    }

    private void showManualEntryDialog(MeterRowItem item) {
        // The dialog is prefilled with the stored number, or left empty when the value is -1.
        String editLabel = "";
        if (lookupIconCount(rowItem) != -1) {
            editLabel = String.valueOf(lookupIconCount(rowItem));
        }

        InputDialogFragment manualEntryDialog = new InputDialogFragment.InputDialogBuilder(
                itemView.getResources().getString(R.string.manualEntryTitle),
                null,
                Phrase.from(itemView.getResources(), R.string.manualEntryHint)
                        .put("input_type", item.getPrimaryText()).format().toString(),
                InputType.TYPE_CLASS_NUMBER,
                editLabel).create();
        manualEntryDialog.setValidator(new RangeValidator(
                itemView.getResources(), item.getInputMinValue(), item.getInputMaxValue()));
        manualEntryDialog.setInputCallback(str -> {
            return onManualEntry(str);
        });
        manualEntryDialog.show(fragmentManager, "BrandedManualEntryDialog");
    }

    private void updateDescriptions(int number) {
        String countDescription = itemView.getResources().getString(R.string.noValue);
        // For -1 the label reads as the noValue string and the container description is left as it
        // was; otherwise the container gets an item description and the label's own text is used.
        if (number != -1) {
            String countStr = Phrase.from(itemView.getResources(), R.string.itemDescription)
                    .put("item", primaryTextView.getText())
                    .format().toString();
            iconContainer.setContentDescription(countStr);
            countDescription = primaryTextView.getText().toString();
        }

        String fullDescription = Phrase.from(
                itemView.getResources(), R.string.nameDescription)
                .put("name", countDescription)
                .format().toString();

        primaryTextView.setContentDescription(fullDescription);
    }

    private void tintBackground(TextView textView, int color) {
        // mutate keeps the tint from reaching other views that share this drawable; the background
        // must be a LayerDrawable, and only layer 0 is tinted.
        LayerDrawable stateListDrawable = (LayerDrawable) textView.getBackground().mutate();
        Drawable colorOver = stateListDrawable.getDrawable(0);
        colorOver.setTint(color);
        textView.setBackground(stateListDrawable);
    }

    @Override
    public void bind(Object item) {
        bindRow(((MeterRowModel) item));
    }

    public void bindRow(MeterRowModel row) {
        rowItem = row;

        // Resolved on every bind because each row supplies its own theme.
        accentTintColor = ThemeUtils.resolveColor(itemView.getContext(), row.getTheme().getAccentDarkColorAttr());

        MeterRowItem item = (MeterRowItem) row.getItems().get(0);
        NumbersMapState pidMapState = (NumbersMapState) row.getState();
        Number number = pidMapState.getNumber(item.getDataPid2());
        String primaryText;
        int backgroundTintColor;

        // For -1 the label shows the plain item text on the default tint; otherwise it shows the
        // amount, for example 3, with the item text on the accent tint.
        if (number.equals(-1)) {
            primaryText = item.getPrimaryText();
            backgroundTintColor = defaultTintColor;
        } else {
            primaryText = Phrase.from(itemView.getResources(), R.string.meterAmount)
                    .put("amount", number.intValue())
                    .put("thing", item.getPrimaryText())
                    .format()
                    .toString();

            backgroundTintColor = accentTintColor;
        }

        primaryTextView.setText(primaryText);
        tintBackground(primaryTextView, backgroundTintColor);

        int iconPadding = row.isPadded() ? itemView.getResources().getDimensionPixelSize(R.dimen.meterTopPadding) : 0;
        iconContainer.setPadding(0, iconPadding, 0, 0);

        // These run after setText because updateDescriptions reads the label back from
        // primaryTextView.
        updateDescriptions(number.intValue());
        bindIcons(iconViews, rowItem);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.primaryText) {
            showManualEntryDialog((MeterRowItem) rowItem.getItems().get(0));
        } else /*iconView click*/ {
            ImageView element = (ImageView) view;
            int indexOfElement = iconViews.indexOf(element);
            int clickedIcon = indexOfElement + 1;
            if (clickedIcon == countVisibleIcons(rowItem)) {
                clickedIcon = indexOfElement;
            }
            applyIconValue(clickedIcon, rowItem);
        }
    }
}
