/*
 * Builds a fixed table of Compose colour values once, when the class is first initialised, and
 * hands them out through static getters that only read the stored fields. Each field holds the
 * packed long that ColorKt.Color returns, fed either an int or a long literal. The last group of
 * methods, green() through tealDark(), works differently: they store nothing and call
 * ColorKt.Color again on every call, each with a hex long literal. Nothing is written after
 * initialisation, so the getters can be called in any order and always return the same values.
 */
package com.dordevan.branding.theme;

import androidx.compose.ui.graphics.ColorKt;

/**
 * Declared abstract, so it can't be created with new. Every member is static and is reached
 * through the class name, and the class holds no instance state.
 */
public abstract class BrandColors {
    /**
     * Each colour goes through one of two calls, chosen by the size of its argument. Every
     * argument above Integer.MAX_VALUE (2147483647) is a long literal with an L suffix and goes to
     * ColorKt.Color(long). Every smaller one is an int literal and goes to Color(int). For example, 4278899653
     * exceeds 2147483647 by 2131416006, so it cannot be written as an int literal and would not
     * compile without the L. A new or edited value should follow the same split.
     */
    private static final long COLOR_1 = ColorKt.Color(4278899653L);
    /**
     * This is the first int-literal entry. Both ColorKt.Color overloads return the same packed
     * long type, so every field is declared long whichever literal form feeds it, and switching an
     * entry between forms never changes its field type.
     */
    private static final long COLOR_2 = ColorKt.Color(856347589);
    private static final long COLOR_3 = ColorKt.Color(4278762928L);
    private static final long COLOR_4 = ColorKt.Color(4278190080L);
    private static final long COLOR_5 = ColorKt.Color(855638016);
    private static final long COLOR_6 = ColorKt.Color(4288282624L);
    private static final long COLOR_7 = ColorKt.Color(4278214825L);
    private static final long COLOR_8 = ColorKt.Color(4291617006L);
    private static final long COLOR_9 = ColorKt.Color(118176608);
    private static final long COLOR_10 = ColorKt.Color(4294507002L);
    private static final long COLOR_11 = ColorKt.Color(336280416);
    private static final long COLOR_12 = ColorKt.Color(4293718259L);
    private static final long COLOR_13 = ColorKt.Color(1275804512);
    private static final long COLOR_14 = ColorKt.Color(4290102479L);
    private static final long COLOR_15 = ColorKt.Color(4287669943L);
    private static final long COLOR_16 = ColorKt.Color(4282147456L);
    private static final long COLOR_17 = ColorKt.Color(856374112);
    private static final long COLOR_18 = ColorKt.Color(4278926176L);
    private static final long COLOR_19 = ColorKt.Color(4278793302L);
    private static final long COLOR_20 = ColorKt.Color(4294935253L);
    private static final long COLOR_21 = ColorKt.Color(872383189);
    private static final long COLOR_22 = ColorKt.Color(4293162431L);
    private static final long COLOR_23 = ColorKt.Color(4282361071L);
    private static final long COLOR_24 = ColorKt.Color(859809007);
    /**
     * 4290995397 sits among the long-form entries that exceed 4.2 billion, which covers most of
     * them. A value in that range can't be shortened to an int literal.
     */
    private static final long COLOR_25 = ColorKt.Color(4290995397L);
    private static final long COLOR_26 = ColorKt.Color(868443333);
    private static final long COLOR_27 = ColorKt.Color(4290580449L);
    private static final long COLOR_28 = ColorKt.Color(868028385);
    private static final long COLOR_29 = ColorKt.Color(4289269194L);
    private static final long COLOR_30 = ColorKt.Color(4294177264L);
    private static final long COLOR_31 = ColorKt.Color(858993459);
    private static final long COLOR_32 = ColorKt.Color(1077097267);
    private static final long COLOR_33 = ColorKt.Color(1714631475);
    /**
     * Holds the same argument as COLOR_38 below. They are separate fields, so getColor34() and
     * getColor38() return equal values, and an edit to one literal leaves the other unchanged.
     */
    private static final long COLOR_34 = ColorKt.Color(4288124823L);
    /**
     * 2570269491 is smaller than most Color(long) arguments here but still above 2147483647, so it also
     * needs the long form.
     */
    private static final long COLOR_35 = ColorKt.Color(2570269491L);
    /**
     * This is another long-form argument below the 4.2-billion cluster. Like COLOR_35, it would
     * overflow as an int literal, so it keeps the L.
     */
    private static final long COLOR_36 = ColorKt.Color(3425907507L);
    private static final long COLOR_37 = ColorKt.Color(4291611852L);
    /**
     * Repeats COLOR_34's argument 4288124823 as an independent field.
     */
    private static final long COLOR_38 = ColorKt.Color(4288124823L);
    private static final long COLOR_39 = ColorKt.Color(4287006342L);
    private static final long COLOR_40 = ColorKt.Color(4284243036L);
    /**
     * Same argument as COLOR_60 (4281545523), so getColor41() and getColor60() read two fields
     * with equal values.
     */
    private static final long COLOR_41 = ColorKt.Color(4281545523L);
    private static final long COLOR_42 = ColorKt.Color(4283256141L);
    private static final long COLOR_43 = ColorKt.Color(4293327556L);
    private static final long COLOR_44 = ColorKt.Color(4288794199L);
    private static final long COLOR_45 = ColorKt.Color(4286757160L);
    private static final long COLOR_46 = ColorKt.Color(864205096);
    private static final long COLOR_47 = ColorKt.Color(4285834787L);
    /**
     * COLOR_48 and COLOR_49 pass the identical argument 4284587264, so they hold equal values in
     * separate fields.
     */
    private static final long COLOR_48 = ColorKt.Color(4284587264L);
    private static final long COLOR_49 = ColorKt.Color(4284587264L);
    private static final long COLOR_50 = ColorKt.Color(4281882884L);
    /**
     * Differs from COLOR_47 by exactly 1 (4285834786 against 4285834787), so the two are distinct
     * values despite sitting so close. A change meant for both must be made to each.
     */
    private static final long COLOR_51 = ColorKt.Color(4285834786L);
    private static final long COLOR_52 = ColorKt.Color(4293675654L);
    private static final long COLOR_53 = ColorKt.Color(871123590);
    private static final long COLOR_54 = ColorKt.Color(4292035192L);
    private static final long COLOR_55 = ColorKt.Color(4294962567L);
    private static final long COLOR_56 = ColorKt.Color(4294046193L);
    private static final long COLOR_57 = ColorKt.Color(4278920032L);
    private static final long COLOR_58 = ColorKt.Color(856367968);
    private static final long COLOR_59 = ColorKt.Color(4278853718L);
    /**
     * Equal to COLOR_41's argument, and kept as its own field.
     */
    private static final long COLOR_60 = ColorKt.Color(4281545523L);
    private static final long COLOR_61 = ColorKt.Color(4294901502L);
    private static final long COLOR_62 = ColorKt.Color(4291822107L);
    private static final long COLOR_63 = ColorKt.Color(869270043);
    private static final long COLOR_64 = ColorKt.Color(4294067268L);
    private static final long COLOR_65 = ColorKt.Color(4294218038L);
    private static final long COLOR_66 = ColorKt.Color(871665974);
    private static final long COLOR_67 = ColorKt.Color(4292575792L);
    private static final long COLOR_68 = ColorKt.Color(4294898156L);
    private static final long COLOR_69 = ColorKt.Color(4294955717L);
    private static final long COLOR_70 = ColorKt.Color(1728041669);
    private static final long COLOR_71 = ColorKt.Color(4293626234L);
    private static final long COLOR_72 = ColorKt.Color(4293618520L);
    private static final long COLOR_73 = ColorKt.Color(871066456);
    private static final long COLOR_74 = ColorKt.Color(4294697694L);
    private static final long COLOR_75 = ColorKt.Color(4289478961L);
    private static final long COLOR_76 = ColorKt.Color(866926897);
    private static final long COLOR_77 = ColorKt.Color(4278220686L);
    private static final long COLOR_78 = ColorKt.Color(855668622);
    private static final long COLOR_79 = ColorKt.Color(1929410446);
    private static final long COLOR_80 = ColorKt.Color(4279657330L);
    private static final long COLOR_81 = ColorKt.Color(4294069345L);
    private static final long COLOR_82 = ColorKt.Color(867061880);
    private static final long COLOR_83 = ColorKt.Color(4293776345L);
    private static final long COLOR_84 = ColorKt.Color(4288292965L);
    private static final long COLOR_85 = ColorKt.Color(865740901);
    private static final long COLOR_86 = ColorKt.Color(4289012289L);
    private static final long COLOR_87 = ColorKt.Color(866460225);
    private static final long COLOR_88 = ColorKt.Color(4291951838L);
    private static final long COLOR_89 = ColorKt.Color(4283285617L);
    private static final long COLOR_90 = ColorKt.Color(860733553);
    private static final long COLOR_91 = ColorKt.Color(4279797306L);
    private static final long COLOR_92 = ColorKt.Color(4293457151L);
    private static final long COLOR_93 = ColorKt.Color(4286525658L);
    private static final long COLOR_94 = ColorKt.Color(863973594);
    private static final long COLOR_95 = ColorKt.Color(4283634590L);
    private static final long COLOR_96 = ColorKt.Color(861082526);
    private static final long COLOR_97 = ColorKt.Color(4293938798L);
    private static final long COLOR_98 = ColorKt.Color(871386734);
    private static final long COLOR_99 = ColorKt.Color(1308622847);
    private static final long COLOR_100 = ColorKt.Color(863413964);
    private static final long COLOR_101 = ColorKt.Color(4292275711L);
    private static final long COLOR_102 = ColorKt.Color(4285966028L);
    private static final long COLOR_103 = ColorKt.Color(4285109687L);
    private static final long COLOR_104 = ColorKt.Color(4292737013L);
    private static final long COLOR_105 = ColorKt.Color(4285713091L);
    private static final long COLOR_106 = ColorKt.Color(4281513130L);
    private static final long COLOR_107 = ColorKt.Color(858961066);
    private static final long COLOR_108 = ColorKt.Color(4279342732L);
    private static final long COLOR_109 = ColorKt.Color(4278215258L);
    /**
     * The argument 0 is the smallest in the table. Like every value up to 2147483647, it takes the
     * int form Color(int).
     */
    private static final long COLOR_110 = ColorKt.Color(0);
    private static final long COLOR_111 = ColorKt.Color(252394336);
    /**
     * 4294967295 is 2^32 − 1, the largest argument in the table, with every one of the low 32 bits
     * set.
     */
    private static final long COLOR_112 = ColorKt.Color(4294967295L);
    private static final long COLOR_113 = ColorKt.Color(452984831);
    private static final long COLOR_114 = ColorKt.Color(1090519039);
    /**
     * 2164260863 is the smallest long-form argument in the table. It still exceeds 2147483647 by
     * 16777216, so even this one can't be written as an int literal.
     */
    private static final long COLOR_115 = ColorKt.Color(2164260863L);
    private static final long COLOR_116 = ColorKt.Color(3439329279L);
    private static final long COLOR_117 = ColorKt.Color(4294963144L);
    private static final long COLOR_118 = ColorKt.Color(4294953028L);
    private static final long COLOR_119 = ColorKt.Color(4294291968L);
    private static final long COLOR_120 = ColorKt.Color(871739904);
    private static final long COLOR_121 = ColorKt.Color(4289822212L);
    private static final long COLOR_122 = ColorKt.Color(4284039176L);
    private static final long COLOR_123 = ColorKt.Color(861487112);
    /**
     * This is the last field. Static fields initialise in textual order when the class is first
     * used, so by the time any getter below runs, every ColorKt.Color call above has finished,
     * with exactly one call per field.
     */
    private static final long COLOR_124 = ColorKt.Color(4292648705L);

    /**
     * Getter order doesn't follow field numbering. Each getter returns its stored field without
     * calling ColorKt.Color again, so repeated calls cost only a field read and always yield the
     * same value.
     */
    public static final long getColor41() {
        return COLOR_41;
    }

    public static final long getColor95() {
        return COLOR_95;
    }

    public static final long getColor31() {
        return COLOR_31;
    }

    public static final long getColor96() {
        return COLOR_96;
    }

    public static final long getColor32() {
        return COLOR_32;
    }

    public static final long getColor92() {
        return COLOR_92;
    }

    public static final long getColor37() {
        return COLOR_37;
    }

    public static final long getColor93() {
        return COLOR_93;
    }

    public static final long getColor33() {
        return COLOR_33;
    }

    public static final long getColor94() {
        return COLOR_94;
    }

    public static final long getColor34() {
        return COLOR_34;
    }

    public static final long getColor97() {
        return COLOR_97;
    }

    /**
     * Returns a value equal to getColor34(). The two stay equal only while COLOR_34 and COLOR_38
     * keep the same argument.
     */
    public static final long getColor38() {
        return COLOR_38;
    }

    public static final long getColor98() {
        return COLOR_98;
    }

    public static final long getColor35() {
        return COLOR_35;
    }

    public static final long getColor102() {
        return COLOR_102;
    }

    public static final long getColor39() {
        return COLOR_39;
    }

    public static final long getColor100() {
        return COLOR_100;
    }

    public static final long getColor36() {
        return COLOR_36;
    }

    public static final long getColor101() {
        return COLOR_101;
    }

    /**
     * PrimaryRippleTheme.defaultColor_WaAFU9c returns this value as its ripple colour, so editing
     * COLOR_40 changes that ripple wherever the theme is used.
     */
    public static final long getColor40() {
        return COLOR_40;
    }

    public static final long getColor103() {
        return COLOR_103;
    }

    public static final long getColor42() {
        return COLOR_42;
    }

    public static final long getColor104() {
        return COLOR_104;
    }

    public static final long getColor43() {
        return COLOR_43;
    }

    public static final long getColor109() {
        return COLOR_109;
    }

    public static final long getColor50() {
        return COLOR_50;
    }

    public static final long getColor105() {
        return COLOR_105;
    }

    public static final long getColor45() {
        return COLOR_45;
    }

    public static final long getColor106() {
        return COLOR_106;
    }

    public static final long getColor46() {
        return COLOR_46;
    }

    public static final long getColor107() {
        return COLOR_107;
    }

    /**
     * COLOR_47's argument differs from COLOR_51's by 1, so this getter and a read of COLOR_51 are
     * not interchangeable.
     */
    public static final long getColor47() {
        return COLOR_47;
    }

    public static final long getColor108() {
        return COLOR_108;
    }

    public static final long getColor48() {
        return COLOR_48;
    }

    public static final long getColor110() {
        return COLOR_110;
    }

    public static final long getColor52() {
        return COLOR_52;
    }

    public static final long getColor111() {
        return COLOR_111;
    }

    public static final long getColor53() {
        return COLOR_53;
    }

    public static final long getColor112() {
        return COLOR_112;
    }

    public static final long getColor54() {
        return COLOR_54;
    }

    public static final long getColor113() {
        return COLOR_113;
    }

    public static final long getColor56() {
        return COLOR_56;
    }

    public static final long getColor115() {
        return COLOR_115;
    }

    public static final long getColor57() {
        return COLOR_57;
    }

    public static final long getColor117() {
        return COLOR_117;
    }

    public static final long getColor58() {
        return COLOR_58;
    }

    public static final long getColor122() {
        return COLOR_122;
    }

    /**
     * Returns a value equal to getColor41(), because both fields were built from the same
     * argument.
     */
    public static final long getColor60() {
        return COLOR_60;
    }

    public static final long getColor123() {
        return COLOR_123;
    }

    public static final long getColor61() {
        return COLOR_61;
    }

    public static final long getColor118() {
        return COLOR_118;
    }

    /**
     * Returns COLOR_1. If no other member has been touched yet, this read triggers class
     * initialisation, which runs every ColorKt.Color call in the table first.
     */
    public static final long getColor1() {
        return COLOR_1;
    }

    public static final long getColor62() {
        return COLOR_62;
    }

    public static final long getColor119() {
        return COLOR_119;
    }

    public static final long getColor2() {
        return COLOR_2;
    }

    public static final long getColor63() {
        return COLOR_63;
    }

    public static final long getColor120() {
        return COLOR_120;
    }

    public static final long getColor3() {
        return COLOR_3;
    }

    public static final long getColor64() {
        return COLOR_64;
    }

    public static final long getColor121() {
        return COLOR_121;
    }

    public static final long getColor4() {
        return COLOR_4;
    }

    public static final long getColor65() {
        return COLOR_65;
    }

    public static final long getColor6() {
        return COLOR_6;
    }

    public static final long getColor66() {
        return COLOR_66;
    }

    public static final long getColor7() {
        return COLOR_7;
    }

    public static final long getColor67() {
        return COLOR_67;
    }

    public static final long getColor8() {
        return COLOR_8;
    }

    public static final long getColor68() {
        return COLOR_68;
    }

    public static final long getColor10() {
        return COLOR_10;
    }

    public static final long getColor75() {
        return COLOR_75;
    }

    public static final long getColor11() {
        return COLOR_11;
    }

    public static final long getColor76() {
        return COLOR_76;
    }

    public static final long getColor12() {
        return COLOR_12;
    }

    public static final long getColor69() {
        return COLOR_69;
    }

    public static final long getColor13() {
        return COLOR_13;
    }

    public static final long getColor70() {
        return COLOR_70;
    }

    public static final long getColor14() {
        return COLOR_14;
    }

    public static final long getColor72() {
        return COLOR_72;
    }

    public static final long getColor15() {
        return COLOR_15;
    }

    public static final long getColor73() {
        return COLOR_73;
    }

    public static final long getColor16() {
        return COLOR_16;
    }

    public static final long getColor80() {
        return COLOR_80;
    }

    public static final long getColor18() {
        return COLOR_18;
    }

    public static final long getColor77() {
        return COLOR_77;
    }

    public static final long getColor19() {
        return COLOR_19;
    }

    public static final long getColor78() {
        return COLOR_78;
    }

    public static final long getColor20() {
        return COLOR_20;
    }

    public static final long getColor81() {
        return COLOR_81;
    }

    public static final long getColor21() {
        return COLOR_21;
    }

    public static final long getColor86() {
        return COLOR_86;
    }

    public static final long getColor23() {
        return COLOR_23;
    }

    public static final long getColor87() {
        return COLOR_87;
    }

    public static final long getColor24() {
        return COLOR_24;
    }

    public static final long getColor82() {
        return COLOR_82;
    }

    public static final long getColor27() {
        return COLOR_27;
    }

    public static final long getColor84() {
        return COLOR_84;
    }

    public static final long getColor28() {
        return COLOR_28;
    }

    public static final long getColor85() {
        return COLOR_85;
    }

    public static final long getColor25() {
        return COLOR_25;
    }

    public static final long getColor88() {
        return COLOR_88;
    }

    public static final long getColor26() {
        return COLOR_26;
    }

    public static final long getColor91() {
        return COLOR_91;
    }

    public static final long getColor29() {
        return COLOR_29;
    }

    public static final long getColor89() {
        return COLOR_89;
    }

    public static final long getColor30() {
        return COLOR_30;
    }

    public static final long getColor90() {
        return COLOR_90;
    }

    /*
     * The community nicknames' colour categories (Nickname.colorForCategory and its dark-theme
     * counterpart); the dark variants are deeper shades of the same hue.
     */
    public static final long green() { return ColorKt.Color(0xFF66BB6AL); }
    /**
     * This uses a hex literal with an L, which resolves to Color(long). Unlike the decimal entries
     * above, 0xFF2E7D32 without the L would still compile, as a negative int, and go to
     * Color(int). Here the suffix picks the overload rather than being needed to compile.
     */
    public static final long greenDark() { return ColorKt.Color(0xFF2E7D32L); }
    public static final long peach() { return ColorKt.Color(0xFFFFAB91L); }
    public static final long peachDark() { return ColorKt.Color(0xFFD84315L); }
    public static final long blueberry() { return ColorKt.Color(0xFF5C6BC0L); }
    /**
     * green, peach, peacock and teal each have a Dark partner in this group; blueberry, blue and
     * plum have none.
     */
    public static final long blue() { return ColorKt.Color(0xFF42A5F5L); }
    public static final long peacock() { return ColorKt.Color(0xFF26A69AL); }
    public static final long peacockDark() { return ColorKt.Color(0xFF00695CL); }
    public static final long plum() { return ColorKt.Color(0xFF8E24AAL); }
    public static final long teal() { return ColorKt.Color(0xFF4DD0E1L); }
    /**
     * Like the other ten methods in this group, it calls ColorKt.Color on every call instead of
     * reading a static field. The result is still the same each time because the literal is fixed.
     */
    public static final long tealDark() { return ColorKt.Color(0xFF00838FL); }
}
