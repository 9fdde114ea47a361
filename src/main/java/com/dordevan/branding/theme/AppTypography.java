/*
 * Builds the app's Compose text styles by pairing sizes from Sizes, colours from BrandColors and
 * one of two font families. The static initializer builds the primary family from five font
 * resources and the secondary family from one. It then wraps the primary family and a separately
 * built style in a Material Typography, and stores all three in static final fields. Each style
 * method creates a new TextStyle or SpanStyle on every call, so nothing is cached between calls
 * and later changes to the size or colour sources show up in the next call.
 */
package com.dordevan.branding.theme;

import androidx.compose.material.Typography;
import androidx.compose.ui.text.SpanStyle;
import androidx.compose.ui.text.TextStyle;
import androidx.compose.ui.text.font.FontFamily;
import androidx.compose.ui.text.font.FontStyle;
import androidx.compose.ui.text.font.FontWeight;
import androidx.compose.ui.text.font.g_2;
import androidx.compose.ui.text.font.j_2;
import androidx.compose.ui.text.style.TextDecoration;

import res.FontResources;

public abstract class AppTypography {
   /**
    * Built in the static block from five font resources and never reassigned; every style method
    * except linkStyle reads it.
    */
   private static final FontFamily primaryFontFamily;
   /**
    * Built from a single font resource; only linkStyle and getSecondaryFontFamily read it.
    */
   private static final FontFamily secondaryFontFamily;
   /**
    * Created once in the static block and returned as the same instance by every getTypography
    * call.
    */
   private static final Typography typography;

   /**
    * titleStyle, subtitleStyle and bodyStyle pass the same colour, family and weight, and differ
    * only in the size they read.
    */
   public static final TextStyle titleStyle() {
      long fontSize = Sizes.titleFontSize();
      long color = BrandColors.primaryTextColor();
      FontFamily fontFamily = primaryFontFamily;
      return new TextStyle(color, fontSize, FontWeight.d.f(), null, null, fontFamily, null, 0L, null, null, null, 0L, null, null, null, 0, 0, 0L, null, null, null, 0, 0, null, 16777176, null);
   }

   public static final TextStyle subtitleStyle() {
      long fontSize = Sizes.subtitleFontSize();
      long color = BrandColors.primaryTextColor();
      FontFamily fontFamily = primaryFontFamily;
      return new TextStyle(color, fontSize, FontWeight.d.f(), null, null, fontFamily, null, 0L, null, null, null, 0L, null, null, null, 0, 0, 0L, null, null, null, 0, 0, null, 16777176, null);
   }

   /**
    * Same size, colour and family as titleStyle; only the weight value passed differs, d.e() here
    * instead of d.f().
    */
   public static final TextStyle captionStyle() {
      long fontSize = Sizes.titleFontSize();
      long color = BrandColors.primaryTextColor();
      FontFamily fontFamily = primaryFontFamily;
      return new TextStyle(color, fontSize, FontWeight.d.e(), null, null, fontFamily, null, 0L, null, null, null, 0L, null, null, null, 0, 0, 0L, null, null, null, 0, 0, null, 16777176, null);
   }

   public static final TextStyle bodyStyle() {
      long fontSize = Sizes.bodyFontSize();
      long color = BrandColors.primaryTextColor();
      FontFamily fontFamily = primaryFontFamily;
      return new TextStyle(color, fontSize, FontWeight.d.f(), null, null, fontFamily, null, 0L, null, null, null, 0L, null, null, null, 0, 0, 0L, null, null, null, 0, 0, null, 16777176, null);
   }

   /**
    * Same size and weight as subtitleStyle, but coloured with the label colour.
    */
   public static final TextStyle labelStyle() {
      long fontSize = Sizes.subtitleFontSize();
      long color = BrandColors.labelTextColor();
      FontFamily fontFamily = primaryFontFamily;
      return new TextStyle(color, fontSize, FontWeight.d.f(), null, null, fontFamily, null, 0L, null, null, null, 0L, null, null, null, 0, 0, 0L, null, null, null, 0, 0, null, 16777176, null);
   }

   public static final TextStyle buttonStyle() {
      long fontSize = Sizes.buttonFontSize();
      long color = BrandColors.labelTextColor();
      FontFamily fontFamily = primaryFontFamily;
      return new TextStyle(color, fontSize, FontWeight.d.f(), null, null, fontFamily, null, 0L, null, null, null, 0L, null, null, null, 0, 0, 0L, null, null, null, 0, 0, null, 16777176, null);
   }

   /**
    * Shares size and colour with buttonStyle, but uses the secondary family and passes no weight.
    */
   public static final TextStyle linkStyle() {
      long fontSize = Sizes.buttonFontSize();
      long color = BrandColors.labelTextColor();
      FontFamily fontFamily = secondaryFontFamily;
      return new TextStyle(color, fontSize, null, null, null, fontFamily, null, 0L, null, null, null, 0L, null, null, null, 0, 0, 0L, null, null, null, 0, 0, null, 16777180, null);
   }

   /**
    * Passes a TextDecoration and no weight, with the headline colour at subtitle size.
    */
   public static final TextStyle headlineStyle() {
      long fontSize = Sizes.subtitleFontSize();
      long color = BrandColors.headlineTextColor();
      TextDecoration decoration = TextDecoration.b.d();
      FontFamily fontFamily = primaryFontFamily;
      return new TextStyle(color, fontSize, null, null, null, fontFamily, null, 0L, null, null, null, 0L, decoration, null, null, 0, 0, 0L, null, null, null, 0, 0, null, 16773084, null);
   }

   /**
    * Returns a SpanStyle, which styles a range of characters inside annotated text rather than a
    * whole paragraph; colour and decoration match headlineStyle, at body size.
    */
   public static final SpanStyle displayStyle() {
      long fontSize = Sizes.bodyFontSize();
      long color = BrandColors.headlineTextColor();
      TextDecoration decoration = TextDecoration.b.d();
      FontFamily fontFamily = primaryFontFamily;
      return new SpanStyle(color, fontSize, null, null, null, fontFamily, null, 0L, null, null, null, 0L, decoration, null, null, null, 61404, null);
   }

   public static final FontFamily getSecondaryFontFamily() {
      return secondaryFontFamily;
   }

   /**
    * smallStyle and largeStyle share the small-text colour and family, and differ only in size.
    */
   public static final TextStyle smallStyle() {
      long fontSize = Sizes.subtitleFontSize();
      long color = BrandColors.smallTextColor();
      FontFamily fontFamily = primaryFontFamily;
      return new TextStyle(color, fontSize, null, null, null, fontFamily, null, 0L, null, null, null, 0L, null, null, null, 0, 0, 0L, null, null, null, 0, 0, null, 16777180, null);
   }

   public static final FontFamily getPrimaryFontFamily() {
      return primaryFontFamily;
   }

   public static final TextStyle largeStyle() {
      long fontSize = Sizes.largeFontSize();
      long color = BrandColors.smallTextColor();
      FontFamily fontFamily = primaryFontFamily;
      return new TextStyle(color, fontSize, null, null, null, fontFamily, null, 0L, null, null, null, 0L, null, null, null, 0, 0, 0L, null, null, null, 0, 0, null, 16777180, null);
   }

   public static final Typography getTypography() {
      return typography;
   }

   static {
      // The static block runs once, on first use of the class, so every style method sees finished
      // families. The italic entry passes FontStyle.b.a() as its style; two entries pass no
      // weight.
      FontFamily family = g_2.b(j_2.b(FontResources.primaryRegularFont, null, 0, 0, 14, null), j_2.b(FontResources.primaryLightFont, FontWeight.d.c(), 0, 0, 12, null), j_2.b(FontResources.primaryBoldFont, FontWeight.d.f(), 0, 0, 12, null), j_2.b(FontResources.primaryHeavyFont, FontWeight.d.b(), 0, 0, 12, null), j_2.b(FontResources.primaryItalicFont, null, FontStyle.b.a(), 0, 10, null));
      primaryFontFamily = family;
      secondaryFontFamily = g_2.b(j_2.b(FontResources.secondaryFont, null, 0, 0, 14, null));
      // The style built here goes only into the Typography and does not match bodyStyle(): it
      // takes bodyTextColor, subtitleFontSize and the d.e() weight.
      long color = BrandColors.bodyTextColor();
      long fontSize = Sizes.subtitleFontSize();
      TextStyle bodyStyle = new TextStyle(color, fontSize, FontWeight.d.e(), null, null, family, null, 0L, null, null, null, 0L, null, null, null, 0, 0, 0L, null, null, null, 0, 0, null, 16777176, null);
      // The Typography gets the primary family and the style above in one slot; every other style
      // slot is passed as null.
      typography = new Typography(family, null, null, null, null, null, null, null, null, bodyStyle, null, null, null, null, 15870, null);
   }
}
