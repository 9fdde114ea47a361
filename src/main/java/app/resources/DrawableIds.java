/*
 * Holds int constants that other code reads by name; the class has no methods or instance state,
 * and being abstract it cannot be instantiated directly. Each field is a compile-time constant, so
 * javac copies its value into every class that reads it, and a changed value reaches those readers
 * only after they are recompiled. Members come in families per letter: a plain name, a 0 suffix, a
 * 1 suffix and, for lowerA through lowerE only, a 2 suffix. Values are all distinct and rise with
 * the letter inside each family, though declaration order is not numeric order.
 */
package app.resources;

// Compiled resource IDs.
public abstract class DrawableIds {
    /**
     * drawableA through drawableZ take 26 consecutive values, 2131231101 to 2131231126; for
     * example drawableC is drawableA plus 2, giving 2131231103.
     */
    public static final int drawableA = 2131231101;
    /**
     * The uppercase 0 members are also consecutive, 2131231153 for A0 up to 2131231178 for Z0, and
     * start one past lowerZ0 at 2131231152, so the lowercase and uppercase 0 members form one
     * unbroken run of 52 values.
     */
    public static final int drawableA0 = 2131231153;
    /**
     * A1 through X1 run consecutively from 2131231205 to 2131231228, one past lowerZ1 at
     * 2131231204; the run breaks only at Y1 and Z1.
     */
    public static final int drawableA1 = 2131231205;
    public static final int drawableB = 2131231102;
    public static final int drawableB0 = 2131231154;
    public static final int drawableB1 = 2131231206;
    public static final int drawableC = 2131231103;
    public static final int drawableC0 = 2131231155;
    public static final int drawableC1 = 2131231207;
    public static final int drawableD = 2131231104;
    public static final int drawableD0 = 2131231156;
    public static final int drawableD1 = 2131231208;
    public static final int drawableE = 2131231105;
    public static final int drawableE0 = 2131231157;
    public static final int drawableE1 = 2131231209;
    public static final int drawableF = 2131231106;
    public static final int drawableF0 = 2131231158;
    public static final int drawableF1 = 2131231210;
    public static final int drawableG = 2131231107;
    public static final int drawableG0 = 2131231159;
    public static final int drawableG1 = 2131231211;
    public static final int drawableH = 2131231108;
    public static final int drawableH0 = 2131231160;
    public static final int drawableH1 = 2131231212;
    public static final int drawableI = 2131231109;
    public static final int drawableI0 = 2131231161;
    public static final int drawableI1 = 2131231213;
    public static final int drawableJ = 2131231110;
    public static final int drawableJ0 = 2131231162;
    public static final int drawableJ1 = 2131231214;
    public static final int drawableK = 2131231111;
    public static final int drawableK0 = 2131231163;
    public static final int drawableK1 = 2131231215;
    public static final int drawableL = 2131231112;
    public static final int drawableL0 = 2131231164;
    public static final int drawableL1 = 2131231216;
    public static final int drawableM = 2131231113;
    public static final int drawableM0 = 2131231165;
    public static final int drawableM1 = 2131231217;
    public static final int drawableN = 2131231114;
    public static final int drawableN0 = 2131231166;
    public static final int drawableN1 = 2131231218;
    public static final int drawableO = 2131231115;
    public static final int drawableO0 = 2131231167;
    public static final int drawableO1 = 2131231219;
    public static final int drawableP = 2131231116;
    public static final int drawableP0 = 2131231168;
    public static final int drawableP1 = 2131231220;
    public static final int drawableQ = 2131231117;
    public static final int drawableQ0 = 2131231169;
    public static final int drawableQ1 = 2131231221;
    public static final int drawableR = 2131231118;
    public static final int drawableR0 = 2131231170;
    public static final int drawableR1 = 2131231222;
    public static final int drawableS = 2131231119;
    public static final int drawableS0 = 2131231171;
    public static final int drawableS1 = 2131231223;
    public static final int drawableT = 2131231120;
    public static final int drawableT0 = 2131231172;
    public static final int drawableT1 = 2131231224;
    public static final int drawableU = 2131231121;
    public static final int drawableU0 = 2131231173;
    public static final int drawableU1 = 2131231225;
    public static final int drawableV = 2131231122;
    public static final int drawableV0 = 2131231174;
    public static final int drawableV1 = 2131231226;
    public static final int drawableW = 2131231123;
    public static final int drawableW0 = 2131231175;
    public static final int drawableW1 = 2131231227;
    public static final int drawableX = 2131231124;
    public static final int drawableX0 = 2131231176;
    public static final int drawableX1 = 2131231228;
    public static final int drawableY = 2131231125;
    public static final int drawableY0 = 2131231177;
    /**
     * Y1 leaves the run: following X1 at 2131231228 it would be 2131231229, but it is 2131231242,
     * a jump of 14.
     */
    public static final int drawableY1 = 2131231242;
    public static final int drawableZ = 2131231126;
    public static final int drawableZ0 = 2131231178;
    /**
     * Z1 is 2131231244, two above Y1 rather than one, so adding a letter offset to A1 gives the
     * wrong value for Y and Z; only the named constants give the right ones.
     */
    public static final int drawableZ1 = 2131231244;
    /**
     * lowerA, at 2131231072, is the smallest value in this class, and lowerB at 2131231076 sits
     * four above it rather than one.
     */
    public static final int drawableLowerA = 2131231072;
    /**
     * lowerA0 to lowerZ0 are consecutive, 2131231127 to 2131231152, starting directly after
     * drawableZ at 2131231126.
     */
    public static final int drawableLowerA0 = 2131231127;
    /**
     * lowerA1 to lowerZ1 are consecutive, 2131231179 to 2131231204, starting directly after
     * drawableZ0 at 2131231178.
     */
    public static final int drawableLowerA1 = 2131231179;
    /**
     * Only lowerA through lowerE have a 2 member, and their values are scattered: 2131231247,
     * 2131231517, 2131231524, 2131231552 and 2131231643, still rising by letter; lowerA2 is three
     * above drawableZ1.
     */
    public static final int drawableLowerA2 = 2131231247;
    public static final int drawableLowerB = 2131231076;
    public static final int drawableLowerB0 = 2131231128;
    public static final int drawableLowerB1 = 2131231180;
    public static final int drawableLowerB2 = 2131231517;
    /**
     * From lowerB onward the plain lowercase members are consecutive: lowerC is 2131231077, and
     * lowerZ at 2131231100 is one below drawableA, so plain lowercase and uppercase members join
     * into one run from lowerB to Z.
     */
    public static final int drawableLowerC = 2131231077;
    public static final int drawableLowerC0 = 2131231129;
    public static final int drawableLowerC1 = 2131231181;
    public static final int drawableLowerC2 = 2131231524;
    public static final int drawableLowerD = 2131231078;
    public static final int drawableLowerD0 = 2131231130;
    public static final int drawableLowerD1 = 2131231182;
    public static final int drawableLowerD2 = 2131231552;
    public static final int drawableLowerE = 2131231079;
    public static final int drawableLowerE0 = 2131231131;
    public static final int drawableLowerE1 = 2131231183;
    public static final int drawableLowerE2 = 2131231643;
    /**
     * Each letter from lowerF to lowerZ has three members rather than four, since the 2 suffix
     * stops at lowerE.
     */
    public static final int drawableLowerF = 2131231080;
    public static final int drawableLowerF0 = 2131231132;
    public static final int drawableLowerF1 = 2131231184;
    public static final int drawableLowerG = 2131231081;
    public static final int drawableLowerG0 = 2131231133;
    public static final int drawableLowerG1 = 2131231185;
    public static final int drawableLowerH = 2131231082;
    public static final int drawableLowerH0 = 2131231134;
    public static final int drawableLowerH1 = 2131231186;
    public static final int drawableLowerI = 2131231083;
    public static final int drawableLowerI0 = 2131231135;
    public static final int drawableLowerI1 = 2131231187;
    public static final int drawableLowerJ = 2131231084;
    public static final int drawableLowerJ0 = 2131231136;
    public static final int drawableLowerJ1 = 2131231188;
    public static final int drawableLowerK = 2131231085;
    public static final int drawableLowerK0 = 2131231137;
    public static final int drawableLowerK1 = 2131231189;
    public static final int drawableLowerL = 2131231086;
    public static final int drawableLowerL0 = 2131231138;
    public static final int drawableLowerL1 = 2131231190;
    public static final int drawableLowerM = 2131231087;
    public static final int drawableLowerM0 = 2131231139;
    public static final int drawableLowerM1 = 2131231191;
    public static final int drawableLowerN = 2131231088;
    public static final int drawableLowerN0 = 2131231140;
    public static final int drawableLowerN1 = 2131231192;
    public static final int drawableLowerO = 2131231089;
    public static final int drawableLowerO0 = 2131231141;
    public static final int drawableLowerO1 = 2131231193;
    public static final int drawableLowerP = 2131231090;
    public static final int drawableLowerP0 = 2131231142;
    public static final int drawableLowerP1 = 2131231194;
    public static final int drawableLowerQ = 2131231091;
    public static final int drawableLowerQ0 = 2131231143;
    public static final int drawableLowerQ1 = 2131231195;
    public static final int drawableLowerR = 2131231092;
    public static final int drawableLowerR0 = 2131231144;
    public static final int drawableLowerR1 = 2131231196;
    public static final int drawableLowerS = 2131231093;
    public static final int drawableLowerS0 = 2131231145;
    public static final int drawableLowerS1 = 2131231197;
    public static final int drawableLowerT = 2131231094;
    public static final int drawableLowerT0 = 2131231146;
    public static final int drawableLowerT1 = 2131231198;
    public static final int drawableLowerU = 2131231095;
    public static final int drawableLowerU0 = 2131231147;
    public static final int drawableLowerU1 = 2131231199;
    public static final int drawableLowerV = 2131231096;
    public static final int drawableLowerV0 = 2131231148;
    public static final int drawableLowerV1 = 2131231200;
    public static final int drawableLowerW = 2131231097;
    public static final int drawableLowerW0 = 2131231149;
    public static final int drawableLowerW1 = 2131231201;
    public static final int drawableLowerX = 2131231098;
    public static final int drawableLowerX0 = 2131231150;
    public static final int drawableLowerX1 = 2131231202;
    public static final int drawableLowerY = 2131231099;
    public static final int drawableLowerY0 = 2131231151;
    public static final int drawableLowerY1 = 2131231203;
    public static final int drawableLowerZ = 2131231100;
    public static final int drawableLowerZ0 = 2131231152;
    /**
     * lowerZ1 at 2131231204 ends the lowercase 1 run, and drawableA1 continues it at 2131231205.
     */
    public static final int drawableLowerZ1 = 2131231204;
}
