/*
 * Describes a link to another app. There are three fixed instances, built once in the static
 * block, each pairing an icon, a name, a tint colour and a package name used to check whether the
 * app is installed. The fields have no setters, so these values are set only there.
 */
package com.britezo.ovia.ui.fragment.more.models;

import com.britezo.ovia.R;

public class AppLinkItem implements BaseMoreItem
{
    /**
     * Must differ from the other items' TYPE values, since the adapter's switch picks a layout by
     * it.
     */
    public static final int TYPE = 2;

    public static final AppLinkItem PREGNANCY;
    public static final AppLinkItem FERTILITY;
    public static final AppLinkItem PARENTING;

    private int iconResource;
    private int nameResource;
    private int colorResource;
    private String packageName;

    /**
     * Runs when the class is first used, so the constants are filled before any caller reads them.
     */
    static
    {
        PREGNANCY = new AppLinkItem();
        PREGNANCY.iconResource = R.drawable.ic_app_pregnancy;
        PREGNANCY.nameResource = R.string.ovia_pregnancy;
        PREGNANCY.packageName = "com.britezo.pregnancy";
        PREGNANCY.colorResource = R.color.teal;

        FERTILITY = new AppLinkItem();
        FERTILITY.iconResource = R.drawable.ic_app_fertility;
        FERTILITY.nameResource = R.string.ovia_fertility;
        FERTILITY.packageName = "com.britezo.fertility";
        FERTILITY.colorResource = R.color.orange;

        PARENTING = new AppLinkItem();
        PARENTING.iconResource = R.drawable.ic_app_parenting;
        PARENTING.nameResource = R.string.ovia_parenting;
        PARENTING.packageName = "com.britezo.parenting";
        PARENTING.colorResource = R.color.green;
    }

    @Override
    public int getViewType()
    {
        return TYPE;
    }

    public int getIconResource()
    {
        return iconResource;
    }

    public int getNameResource()
    {
        return nameResource;
    }

    public int getColorResource()
    {
        return colorResource;
    }

    public String getPackageName()
    {
        return packageName;
    }
}
