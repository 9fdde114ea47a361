/*
 * Holds 125 public int constants, resourceId1 through resourceId125, and no code that reads or
 * checks them. Each is a compile-time constant, so its value is copied into the classes that use
 * it, and editing a value here does not change those classes until they are rebuilt. The values
 * rise strictly from the first constant to the last, so the numeric suffix ranks a value but says
 * nothing about what it identifies.
 */
package com.dordevan.healthplan;

public abstract class HealthPlanResourceIds {
  /**
   * Smallest value in the class; because the values rise strictly, no two constants share a value
   * and any value maps back to exactly one name.
   */
  public static final int resourceId1 = 2132017180;

  public static final int resourceId2 = 2132017210;

  public static final int resourceId3 = 2132017237;

  public static final int resourceId4 = 2132017249;

  public static final int resourceId5 = 2132017250;

  public static final int resourceId6 = 2132017253;

  public static final int resourceId7 = 2132017328;

  public static final int resourceId8 = 2132017329;

  public static final int resourceId9 = 2132017427;

  public static final int resourceId10 = 2132017464;

  public static final int resourceId11 = 2132017472;

  public static final int resourceId12 = 2132017489;

  public static final int resourceId13 = 2132017606;

  public static final int resourceId14 = 2132017610;

  public static final int resourceId15 = 2132017616;

  /**
   * resourceId16 to resourceId19 hold four consecutive values, 2132017693 to 2132017696.
   */
  public static final int resourceId16 = 2132017693;

  public static final int resourceId17 = 2132017694;

  public static final int resourceId18 = 2132017695;

  public static final int resourceId19 = 2132017696;

  public static final int resourceId20 = 2132017702;

  public static final int resourceId21 = 2132017703;

  public static final int resourceId22 = 2132017762;

  public static final int resourceId23 = 2132017763;

  public static final int resourceId24 = 2132017764;

  public static final int resourceId25 = 2132017824;

  public static final int resourceId26 = 2132017833;

  public static final int resourceId27 = 2132017842;

  public static final int resourceId28 = 2132017843;

  public static final int resourceId29 = 2132017844;

  public static final int resourceId30 = 2132017849;

  public static final int resourceId31 = 2132017850;

  public static final int resourceId32 = 2132017852;

  public static final int resourceId33 = 2132017853;

  public static final int resourceId34 = 2132017865;

  public static final int resourceId35 = 2132017867;

  public static final int resourceId36 = 2132017868;

  public static final int resourceId37 = 2132017888;

  public static final int resourceId38 = 2132017890;

  public static final int resourceId39 = 2132017891;

  public static final int resourceId40 = 2132017910;

  public static final int resourceId41 = 2132017912;

  public static final int resourceId42 = 2132018003;

  public static final int resourceId43 = 2132018004;

  public static final int resourceId44 = 2132018010;

  public static final int resourceId45 = 2132018040;

  public static final int resourceId46 = 2132018051;

  public static final int resourceId47 = 2132018052;

  public static final int resourceId48 = 2132018086;

  public static final int resourceId49 = 2132018101;

  public static final int resourceId50 = 2132018109;

  public static final int resourceId51 = 2132018112;

  public static final int resourceId52 = 2132018113;

  /**
   * resourceId53 to resourceId56 form another run of four consecutive values, 2132018135 to
   * 2132018138.
   */
  public static final int resourceId53 = 2132018135;

  public static final int resourceId54 = 2132018136;

  public static final int resourceId55 = 2132018137;

  public static final int resourceId56 = 2132018138;

  public static final int resourceId57 = 2132018142;

  public static final int resourceId58 = 2132018146;

  public static final int resourceId59 = 2132018157;

  public static final int resourceId60 = 2132018158;

  public static final int resourceId61 = 2132018168;

  public static final int resourceId62 = 2132018169;

  public static final int resourceId63 = 2132018181;

  /**
   * The step from resourceId63 to this one is 2132018366 - 2132018181 = 185, the widest gap
   * between neighbouring constants here.
   */
  public static final int resourceId64 = 2132018366;

  public static final int resourceId65 = 2132018446;

  public static final int resourceId66 = 2132018459;

  public static final int resourceId67 = 2132018460;

  public static final int resourceId68 = 2132018519;

  public static final int resourceId69 = 2132018553;

  public static final int resourceId70 = 2132018594;

  public static final int resourceId71 = 2132018688;

  public static final int resourceId72 = 2132018755;

  public static final int resourceId73 = 2132018836;

  public static final int resourceId74 = 2132018848;

  public static final int resourceId75 = 2132018866;

  public static final int resourceId76 = 2132018869;

  public static final int resourceId77 = 2132018870;

  public static final int resourceId78 = 2132018876;

  public static final int resourceId79 = 2132018878;

  public static final int resourceId80 = 2132018949;

  public static final int resourceId81 = 2132018995;

  public static final int resourceId82 = 2132018997;

  public static final int resourceId83 = 2132018998;

  public static final int resourceId84 = 2132019000;

  public static final int resourceId85 = 2132019020;

  public static final int resourceId86 = 2132019022;

  public static final int resourceId87 = 2132019025;

  public static final int resourceId88 = 2132019037;

  public static final int resourceId89 = 2132019062;

  public static final int resourceId90 = 2132019065;

  public static final int resourceId91 = 2132019094;

  public static final int resourceId92 = 2132019095;

  public static final int resourceId93 = 2132019110;

  public static final int resourceId94 = 2132019132;

  public static final int resourceId95 = 2132019248;

  public static final int resourceId96 = 2132019260;

  public static final int resourceId97 = 2132019263;

  public static final int resourceId98 = 2132019274;

  public static final int resourceId99 = 2132019291;

  public static final int resourceId100 = 2132019348;

  public static final int resourceId101 = 2132019394;

  public static final int resourceId102 = 2132019420;

  public static final int resourceId103 = 2132019446;

  public static final int resourceId104 = 2132019450;

  public static final int resourceId105 = 2132019451;

  public static final int resourceId106 = 2132019452;

  public static final int resourceId107 = 2132019455;

  public static final int resourceId108 = 2132019456;

  public static final int resourceId109 = 2132019489;

  public static final int resourceId110 = 2132019548;

  public static final int resourceId111 = 2132019574;

  public static final int resourceId112 = 2132019576;

  /**
   * resourceId113 to resourceId116 are a third run of four consecutive values, 2132019630 to
   * 2132019633.
   */
  public static final int resourceId113 = 2132019630;

  public static final int resourceId114 = 2132019631;

  public static final int resourceId115 = 2132019632;

  public static final int resourceId116 = 2132019633;

  public static final int resourceId117 = 2132019635;

  public static final int resourceId118 = 2132019685;

  public static final int resourceId119 = 2132019694;

  public static final int resourceId120 = 2132019700;

  public static final int resourceId121 = 2132019712;

  public static final int resourceId122 = 2132019719;

  public static final int resourceId123 = 2132019720;

  public static final int resourceId124 = 2132019723;

  /**
   * Largest value; it lies 2132019731 - 2132017180 = 2551 above resourceId1, so the 125 values are
   * spread sparsely over that range rather than packed together.
   */
  public static final int resourceId125 = 2132019731;
}
