/*
 * Builds eight fixed ThemeColors palettes once, when the class is first initialized, and hands
 * each one out through its own static getter. Every palette is a single positional constructor
 * call that mixes BrandColors shades, four ThemeConstants values, zero placeholders, two integer
 * literals and a trailing null. The fields are evaluated in textual order, so all the BrandColors
 * and ThemeConstants calls run before any getter can return. No state changes after
 * initialization, and the class is declared abstract, so it cannot be instantiated directly.
 */
package app.theme.presets;

import com.dordevan.branding.theme.BrandColors;
import com.dordevan.branding.theme.SpannedTextKt;
import com.dordevan.branding.theme.ThemeColors;

/**
 * Predefined theme color palettes for different UI contexts
 */
public abstract class ThemePresets {
   /**
    * Leaves most slots zero and fills only a few of the leading ones, plus its four ThemeConstants
    * values and the two trailing literals. Because every argument is positional, inserting or
    * removing a single zero would shift every later value into the wrong parameter, and no compile
    * error would flag it unless the types also changed. Keep the row layout when editing.
    */
   private static final ThemeColors baseStyle = new ThemeColors(BrandColors.shade92(), 0, 0, BrandColors.shade89(), 0, BrandColors.shade91(), 0, BrandColors.shade14(), 0, 0, 0,
         ThemeConstants.baseShade1(), ThemeConstants.baseShade2(), ThemeConstants.baseShade3(), ThemeConstants.baseShade4(),
         0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
         0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
         0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
         0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
         0, 0, 0, 0, 0, 0,
         -30890, 536870911, null);

   /**
    * Unlike the base palette, this one fills the later slots with rows of four shades. Many of
    * those rows follow a pattern of a shade, a second shade, a neighbouring shade and a repeat of
    * one of the first two, as in shade44, shade44, shade45, shade44.
    */
   private static final ThemeColors accentStyle = new ThemeColors(BrandColors.shade0(), BrandColors.shade0(), BrandColors.shade2(), BrandColors.shade89(), BrandColors.shade89(), BrandColors.shade18(), BrandColors.shade97(), 0, 0, 0, 0,
         ThemeConstants.accentShade1(), ThemeConstants.accentShade2(), ThemeConstants.accentShade3(), ThemeConstants.accentShade4(),
         0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
         BrandColors.shade44(), BrandColors.shade44(), BrandColors.shade45(), BrandColors.shade44(),
         BrandColors.shade0(), BrandColors.shade94(), BrandColors.shade1(), BrandColors.shade94(),
         BrandColors.shade76(), BrandColors.shade75(), BrandColors.shade77(), BrandColors.shade75(),
         BrandColors.shade55(), BrandColors.shade55(), BrandColors.shade56(), BrandColors.shade55(),
         BrandColors.shade18(), BrandColors.shade5(), BrandColors.shade19(), BrandColors.shade18(),
         BrandColors.shade20(), BrandColors.shade81(), BrandColors.shade21(), BrandColors.shade20(),
         0, 0, 0, 0, BrandColors.shade5(), 0, BrandColors.shade89(), 0, 536840064, 367001600, null);

   /**
    * The ninth to eleventh arguments are not plain shades: each comes from SpannedTextKt.withAlpha
    * applied to shade68, with factors 0.2, 0.4 and 0.2. That work runs once here during static
    * initialization rather than on each getter call.
    */
   private static final ThemeColors surfaceStyle = new ThemeColors(BrandColors.shade3(), BrandColors.shade3(), BrandColors.shade3(), BrandColors.shade25(), BrandColors.shade25(), BrandColors.shade26(), BrandColors.shade97(), 0,
         SpannedTextKt.withAlpha(BrandColors.shade68(), 0.2f), SpannedTextKt.withAlpha(BrandColors.shade68(), 0.4f), SpannedTextKt.withAlpha(BrandColors.shade68(), 0.2f),
         ThemeConstants.surfaceShade1(), ThemeConstants.surfaceShade2(), ThemeConstants.surfaceShade3(), ThemeConstants.surfaceShade4(),
         0, 0, 0, 0, 0, 0,
         BrandColors.shade52(), BrandColors.shade52(), BrandColors.shade53(), BrandColors.shade52(),
         0, 0, 0, 0,
         BrandColors.shade83(), BrandColors.shade83(), BrandColors.shade84(), BrandColors.shade83(),
         BrandColors.shade48(), BrandColors.shade48(), BrandColors.shade49(), BrandColors.shade48(),
         BrandColors.shade22(), BrandColors.shade72(), BrandColors.shade23(), BrandColors.shade72(),
         0, 0, 0, 0,
         BrandColors.shade85(), BrandColors.shade5(), BrandColors.shade86(), BrandColors.shade5(),
         BrandColors.shade26(), BrandColors.shade26(), BrandColors.shade27(), BrandColors.shade26(),
         0, 0, 0, 0, BrandColors.shade26(), 0, BrandColors.shade25(), 0, 505380992, 367009280, null);

   /**
    * The two integer literals just before the trailing null are identical to those in footerStyle.
    * A change meant for only one of these two palettes must be made in that palette alone.
    */
   private static final ThemeColors headerStyle = new ThemeColors(BrandColors.shade5(), BrandColors.shade85(), BrandColors.shade88(), BrandColors.shade87(), BrandColors.shade87(), BrandColors.shade85(), BrandColors.shade97(), 0, 0, 0, 0,
         ThemeConstants.headerShade1(), ThemeConstants.headerShade2(), ThemeConstants.headerShade3(), ThemeConstants.headerShade4(),
         0, 0, 0, 0, 0, 0,
         BrandColors.shade48(), BrandColors.shade48(), BrandColors.shade49(), BrandColors.shade48(),
         0, 0, 0, 0,
         BrandColors.shade104(), BrandColors.shade106(), BrandColors.shade105(), BrandColors.shade106(),
         BrandColors.shade18(), BrandColors.shade5(), BrandColors.shade19(), BrandColors.shade5(),
         BrandColors.shade40(), BrandColors.shade75(), BrandColors.shade41(), BrandColors.shade75(),
         BrandColors.shade85(), BrandColors.shade14(), BrandColors.shade86(), BrandColors.shade14(),
         0, 0, 0, 0,
         BrandColors.shade66(), BrandColors.shade65(), BrandColors.shade67(), BrandColors.shade66(),
         BrandColors.shade76(), BrandColors.shade75(), BrandColors.shade77(), BrandColors.shade76(),
         BrandColors.shade5(), 0, BrandColors.shade87(), 0, 505382784, 335667200, null);

   /**
    * Its shape matches headerStyle: the same runs of zeros sit in the same positions, and the
    * closing literals are the same. Only the shades differ, so comparing the two calls row by row
    * shows which palette slots tell footers apart from headers.
    */
   private static final ThemeColors footerStyle = new ThemeColors(BrandColors.shade20(), BrandColors.shade20(), BrandColors.shade24(), BrandColors.shade80(), BrandColors.shade80(), BrandColors.shade22(), BrandColors.shade97(), 0, 0, 0, 0,
         ThemeConstants.footerShade1(), ThemeConstants.footerShade2(), ThemeConstants.footerShade3(), ThemeConstants.footerShade4(),
         0, 0, 0, 0, 0, 0,
         BrandColors.shade78(), BrandColors.shade78(), BrandColors.shade79(), BrandColors.shade78(),
         0, 0, 0, 0,
         BrandColors.shade44(), BrandColors.shade44(), BrandColors.shade45(), BrandColors.shade44(),
         BrandColors.shade18(), BrandColors.shade5(), BrandColors.shade19(), BrandColors.shade18(),
         BrandColors.shade22(), BrandColors.shade81(), BrandColors.shade23(), BrandColors.shade81(),
         BrandColors.shade72(), BrandColors.shade72(), BrandColors.shade73(), BrandColors.shade72(),
         0, 0, 0, 0,
         BrandColors.shade81(), BrandColors.shade81(), BrandColors.shade82(), BrandColors.shade81(),
         BrandColors.shade20(), BrandColors.shade81(), BrandColors.shade21(), BrandColors.shade20(),
         BrandColors.shade78(), 0, BrandColors.shade80(), 0, 505382784, 335667200, null);

   /**
    * Apart from the zeros after the ThemeConstants values and one zero row, this palette fills
    * nearly every slot with a shade. The argument just before its first closing literal is 0, the
    * same position as in the other palettes.
    */
   private static final ThemeColors cardStyle = new ThemeColors(BrandColors.shade44(), BrandColors.shade44(), BrandColors.shade46(), BrandColors.shade100(), BrandColors.shade100(), BrandColors.shade55(), BrandColors.shade97(), 0, 0, 0, 0,
         ThemeConstants.cardShade1(), ThemeConstants.cardShade2(), ThemeConstants.cardShade3(), ThemeConstants.cardShade4(),
         0, 0, 0, 0, 0, 0,
         BrandColors.shade83(), BrandColors.shade52(), BrandColors.shade84(), BrandColors.shade83(),
         0, 0, 0, 0,
         BrandColors.shade16(), BrandColors.shade44(), BrandColors.shade17(), BrandColors.shade44(),
         BrandColors.shade92(), BrandColors.shade90(), BrandColors.shade93(), BrandColors.shade66(),
         BrandColors.shade81(), BrandColors.shade78(), BrandColors.shade82(), BrandColors.shade78(),
         BrandColors.shade55(), BrandColors.shade55(), BrandColors.shade56(), BrandColors.shade55(),
         BrandColors.shade18(), BrandColors.shade5(), BrandColors.shade19(), BrandColors.shade5(),
         BrandColors.shade20(), BrandColors.shade78(), BrandColors.shade21(), BrandColors.shade20(),
         BrandColors.shade76(), BrandColors.shade75(), BrandColors.shade77(), BrandColors.shade76(),
         BrandColors.shade78(), 0, BrandColors.shade74(), 0, 505382784, 335544320, null);

   /**
    * It shares the leading closing literal 505382784 with the header, footer and card palettes,
    * but its second literal, 335552000, is its own.
    */
   private static final ThemeColors buttonStyle = new ThemeColors(BrandColors.shade40(), BrandColors.shade40(), BrandColors.shade42(), BrandColors.shade38(), BrandColors.shade38(), BrandColors.shade40(), BrandColors.shade97(), 0, 0, 0, 0,
         ThemeConstants.buttonShade1(), ThemeConstants.buttonShade2(), ThemeConstants.buttonShade3(), ThemeConstants.buttonShade4(),
         0, 0, 0, 0, 0, 0,
         BrandColors.shade83(), BrandColors.shade52(), BrandColors.shade84(), BrandColors.shade83(),
         0, 0, 0, 0,
         BrandColors.shade44(), BrandColors.shade44(), BrandColors.shade45(), BrandColors.shade44(),
         BrandColors.shade92(), BrandColors.shade65(), BrandColors.shade77(), BrandColors.shade76(),
         BrandColors.shade104(), BrandColors.shade106(), BrandColors.shade105(), BrandColors.shade106(),
         0, 0, 0, 0,
         BrandColors.shade85(), BrandColors.shade5(), BrandColors.shade86(), BrandColors.shade5(),
         BrandColors.shade16(), BrandColors.shade44(), BrandColors.shade17(), BrandColors.shade44(),
         BrandColors.shade40(), BrandColors.shade39(), BrandColors.shade41(), BrandColors.shade43(),
         BrandColors.shade39(), 0, BrandColors.shade38(), 0, 505382784, 335552000, null);

   /**
    * It mirrors baseStyle in leaving a long middle stretch of zeros, then fills only the later
    * rows. Its closing literals differ from all the other palettes.
    */
   private static final ThemeColors textStyle = new ThemeColors(BrandColors.shade55(), BrandColors.shade55(), BrandColors.shade57(), BrandColors.shade100(), BrandColors.shade100(), BrandColors.shade106(), BrandColors.shade97(), 0, 0, 0, 0,
         ThemeConstants.textShade1(), ThemeConstants.textShade2(), ThemeConstants.textShade3(), ThemeConstants.textShade4(),
         0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
         0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
         0, 0, 0, 0, 0, 0,
         BrandColors.shade104(), BrandColors.shade106(), BrandColors.shade105(), BrandColors.shade106(),
         BrandColors.shade59(), BrandColors.shade59(), BrandColors.shade60(), BrandColors.shade59(),
         0, 0, 0, 0,
         BrandColors.shade55(), BrandColors.shade59(), BrandColors.shade56(), BrandColors.shade55(),
         BrandColors.shade59(), 0, BrandColors.shade100(), 0, -30848, 337510911, null);

   /**
    * Each getter returns the shared static instance and creates no copy, so repeated calls yield
    * the same reference. If class initialization failed because a BrandColors or ThemeConstants
    * call threw, the first access raises ExceptionInInitializerError, and later accesses raise
    * NoClassDefFoundError.
    */
   public static final ThemeColors getHeaderStyle() {
      return headerStyle;
   }

   public static final ThemeColors getSurfaceStyle() {
      return surfaceStyle;
   }

   public static final ThemeColors getCardStyle() {
      return cardStyle;
   }

   /**
    * The accent palette was built before any getter could run, because static field initializers
    * complete before a static method of the class is first invoked.
    */
   public static final ThemeColors getAccentStyle() {
      return accentStyle;
   }

   /**
    * It returns the sparsest palette, whose unset slots are zero rather than null. Callers reading
    * those slots get 0 back.
    */
   public static final ThemeColors getBaseStyle() {
      return baseStyle;
   }

   public static final ThemeColors getFooterStyle() {
      return footerStyle;
   }

   public static final ThemeColors getTextStyle() {
      return textStyle;
   }

   /**
    * Like the other getters, this one does no lookup or fallback: it is a direct field read.
    */
   public static final ThemeColors getButtonStyle() {
      return buttonStyle;
   }
}
