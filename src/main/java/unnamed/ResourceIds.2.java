package unnamed;

/**
 * Public, non-final ids that any code may reassign. The values are not consecutive, so never
 * compute one id from another.
 */
public abstract class ResourceIds {

    public static int resId00 = 0x7f140091;

    public static int resId01 = 0x7f140092;

    public static int resId02 = 0x7f140093;

    public static int resId03 = 0x7f1400c7;

    public static int resId04 = 0x7f1400c8;

    public static int resId05 = 0x7f1400c9;

    public static int resId06 = 0x7f1400ce;

    public static int resId07 = 0x7f140112;

    public static int resId08 = 0x7f140114;

    public static int resId09 = 0x7f14013e;

    public static int resId10 = 0x7f140154;

    public static int resId11 = 0x7f1401d5;

    public static int resId12 = 0x7f1401d6;

    public static int resId13 = 0x7f1401d7;

    public static int resId14 = 0x7f1401f6;

    public static int resId15 = 0x7f1401f7;

    public static int resId16 = 0x7f1401f8;

    public static int resId17 = 0x7f140201;

    public static int resId18 = 0x7f140202;

    public static int resId19 = 0x7f140203;

    public static int resId20 = 0x7f140204;

    public static int resId21 = 0x7f140205;

    public static int resId22 = 0x7f140206;

    public static int resId23 = 0x7f14026b;

    public static int resId24 = 0x7f14030b;
}
