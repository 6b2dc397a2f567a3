/*
 * Holds a table of int values in public static fields of an abstract class, so callers read them
 * by name without creating an instance. None of the fields is final. Each gets its value once,
 * when the class is initialized, but any code may later reassign it, and every reader after that
 * sees the new value. Because the fields are not final, their values are read at run time instead
 * of being fixed into calling code by the compiler.
 */
package unnamed;

/**
 * Attribute resource id constants.
 */
public abstract class AttrIdConstants {
    /**
     * The attrUpper values rise strictly from A to Z, and attrUpperA is exactly one more than
     * attrLowerZ (2130969600 against 2130969599), so this group carries straight on from the
     * unsuffixed lower-case group.
     */
    public static int attrUpperA = 2130969600;
    public static int attrUpperB = 2130969620;
    public static int attrUpperC = 2130969625;
    public static int attrUpperD = 2130969635;
    public static int attrUpperE = 2130969641;
    public static int attrUpperF = 2130969642;
    public static int attrUpperG = 2130969774;
    public static int attrUpperH = 2130969787;
    public static int attrUpperI = 2130969788;
    public static int attrUpperJ = 2130969791;
    public static int attrUpperK = 2130969792;
    public static int attrUpperL = 2130969794;
    public static int attrUpperM = 2130969795;
    public static int attrUpperN = 2130969796;
    public static int attrUpperO = 2130969797;
    public static int attrUpperP = 2130969798;
    public static int attrUpperQ = 2130969802;
    public static int attrUpperR = 2130969803;
    public static int attrUpperS = 2130969804;
    public static int attrUpperT = 2130969806;
    public static int attrUpperU = 2130969807;
    public static int attrUpperV = 2130969810;
    public static int attrUpperW = 2130969826;
    public static int attrUpperX = 2130969973;
    public static int attrUpperY = 2130969984;
    public static int attrUpperZ = 2130970017;
    /**
     * Unsuffixed and 0-suffixed lower-case fields are interleaved in declaration but form two
     * separate ascending runs: attrLowerA through attrLowerZ hold the smallest values in the
     * class, and attrLowerA0 onward hold the largest.
     */
    public static int attrLowerA = 2130968671;
    /**
     * attrLowerA0 is one more than attrUpperZ (2130970018 against 2130970017), so the 0-suffixed
     * run continues after the upper-case group and stops at attrLowerR0; because the three runs
     * chain this way, no two fields in the class share a value.
     */
    public static int attrLowerA0 = 2130970018;
    public static int attrLowerB = 2130968707;
    public static int attrLowerB0 = 2130970019;
    public static int attrLowerC = 2130968708;
    public static int attrLowerC0 = 2130970020;
    public static int attrLowerD = 2130968709;
    public static int attrLowerD0 = 2130970055;
    public static int attrLowerE = 2130968710;
    public static int attrLowerE0 = 2130970056;
    public static int attrLowerF = 2130968781;
    public static int attrLowerF0 = 2130970057;
    public static int attrLowerG = 2130968796;
    public static int attrLowerG0 = 2130970058;
    public static int attrLowerH = 2130968800;
    public static int attrLowerH0 = 2130970059;
    public static int attrLowerI = 2130968848;
    public static int attrLowerI0 = 2130970060;
    public static int attrLowerJ = 2130968863;
    public static int attrLowerJ0 = 2130970061;
    public static int attrLowerK = 2130968865;
    public static int attrLowerK0 = 2130970062;
    public static int attrLowerL = 2130968879;
    public static int attrLowerL0 = 2130970117;
    public static int attrLowerM = 2130968886;
    public static int attrLowerM0 = 2130970136;
    public static int attrLowerN = 2130968888;
    public static int attrLowerN0 = 2130970163;
    public static int attrLowerO = 2130968954;
    public static int attrLowerO0 = 2130970178;
    public static int attrLowerP = 2130969038;
    public static int attrLowerP0 = 2130970197;
    public static int attrLowerQ = 2130969039;
    public static int attrLowerQ0 = 2130970262;
    public static int attrLowerR = 2130969040;
    public static int attrLowerR0 = 2130970367;
    public static int attrLowerS = 2130969045;
    public static int attrLowerT = 2130969137;
    public static int attrLowerU = 2130969252;
    public static int attrLowerV = 2130969253;
    public static int attrLowerW = 2130969407;
    public static int attrLowerX = 2130969423;
    public static int attrLowerY = 2130969592;
    public static int attrLowerZ = 2130969599;
}
