/*
 * Holds int values in public static, non-final fields: a run of literals followed by fields that
 * take their values from the R.id class. All are assigned top to bottom when the class is
 * initialized, the first time any field is read, so every R.id lookup has finished before a caller
 * sees a value. Because none is final, each can be reassigned at run time and is read afresh at
 * every use rather than fixed into the caller at compile time. The class is abstract but declares
 * no abstract members, so it is not instantiated directly and serves only as a holder of these
 * fields.
 */
package unnamed;

/**
 * View id resource constants.
 */
public abstract class ViewIds {
    /**
     * Literal values form five strictly ascending runs, in this order of size: unsuffixed
     * lower-case, unsuffixed upper-case, 0-suffixed lower-case, 0-suffixed upper-case, then
     * 1-suffixed lower-case. Here two runs interleave: viewUpperA, 2131362443, is one above
     * viewLowerZ and opens the unsuffixed upper-case run, while viewUpperA0, 2131363011, opens the
     * 0-suffixed one.
     */
    public static int viewUpperA = 2131362443;
    /**
     * Each 0-suffixed upper-case value is above viewLowerZ0, 2131362996, so this run starts only
     * after the 0-suffixed lower-case run has ended.
     */
    public static int viewUpperA0 = 2131363011;
    public static int viewUpperB = 2131362444;
    public static int viewUpperB0 = 2131363063;
    public static int viewUpperC = 2131362446;
    public static int viewUpperC0 = 2131363137;
    public static int viewUpperD = 2131362447;
    public static int viewUpperD0 = 2131363139;
    /**
     * Gaps between neighbours vary, for example 2131362447 to 2131362456 here, so no value can be
     * worked out from a field's letter; each must be read by name.
     */
    public static int viewUpperE = 2131362456;
    /**
     * viewUpperE0 through viewUpperI0 are consecutive, 2131363141 to 2131363145, one of several
     * stretches where values step by exactly one.
     */
    public static int viewUpperE0 = 2131363141;
    public static int viewUpperF = 2131362460;
    public static int viewUpperF0 = 2131363142;
    public static int viewUpperG = 2131362461;
    public static int viewUpperG0 = 2131363143;
    public static int viewUpperH = 2131362467;
    public static int viewUpperH0 = 2131363144;
    public static int viewUpperI = 2131362468;
    public static int viewUpperI0 = 2131363145;
    public static int viewUpperJ = 2131362472;
    public static int viewUpperJ0 = 2131363183;
    public static int viewUpperK = 2131362475;
    public static int viewUpperK0 = 2131363184;
    public static int viewUpperL = 2131362476;
    public static int viewUpperL0 = 2131363185;
    public static int viewUpperM = 2131362477;
    public static int viewUpperM0 = 2131363186;
    public static int viewUpperN = 2131362478;
    public static int viewUpperN0 = 2131363187;
    public static int viewUpperO = 2131362479;
    public static int viewUpperO0 = 2131363191;
    public static int viewUpperP = 2131362480;
    public static int viewUpperP0 = 2131363192;
    public static int viewUpperQ = 2131362496;
    public static int viewUpperQ0 = 2131363194;
    public static int viewUpperR = 2131362498;
    public static int viewUpperR0 = 2131363210;
    public static int viewUpperS = 2131362499;
    public static int viewUpperS0 = 2131363216;
    public static int viewUpperT = 2131362502;
    public static int viewUpperT0 = 2131363220;
    public static int viewUpperU = 2131362506;
    public static int viewUpperU0 = 2131363221;
    public static int viewUpperV = 2131362509;
    public static int viewUpperV0 = 2131363222;
    public static int viewUpperW = 2131362510;
    public static int viewUpperW0 = 2131363223;
    public static int viewUpperX = 2131362521;
    public static int viewUpperX0 = 2131363226;
    public static int viewUpperY = 2131362525;
    public static int viewUpperY0 = 2131363236;
    public static int viewUpperZ = 2131362526;
    public static int viewUpperZ0 = 2131363237;
    /**
     * Lower-case fields come in triples, with each member in a different run: viewLowerA at
     * 2131361874 is below viewLowerA0 at 2131362540, which is below viewLowerA1 at 2131363246.
     */
    public static int viewLowerA = 2131361874;
    /**
     * viewLowerA0 is above viewUpperZ, 2131362526, so the 0-suffixed lower-case run begins only
     * after the whole unsuffixed upper-case run.
     */
    public static int viewLowerA0 = 2131362540;
    /**
     * viewLowerA1 is above viewUpperZ0, which makes the 1-suffixed run the highest; because the
     * runs chain this way, no two literal fields share a value.
     */
    public static int viewLowerA1 = 2131363246;
    public static int viewLowerB = 2131361901;
    public static int viewLowerB0 = 2131362551;
    public static int viewLowerB1 = 2131363247;
    public static int viewLowerC = 2131361935;
    public static int viewLowerC0 = 2131362560;
    public static int viewLowerC1 = 2131363257;
    public static int viewLowerD = 2131361937;
    public static int viewLowerD0 = 2131362567;
    public static int viewLowerD1 = 2131363277;
    public static int viewLowerE = 2131361980;
    public static int viewLowerE0 = 2131362582;
    public static int viewLowerE1 = 2131363282;
    public static int viewLowerF = 2131362006;
    public static int viewLowerF0 = 2131362583;
    public static int viewLowerF1 = 2131363283;
    public static int viewLowerG = 2131362031;
    public static int viewLowerG0 = 2131362632;
    public static int viewLowerG1 = 2131363286;
    public static int viewLowerH = 2131362037;
    public static int viewLowerH0 = 2131362633;
    public static int viewLowerH1 = 2131363302;
    public static int viewLowerI = 2131362047;
    public static int viewLowerI0 = 2131362639;
    public static int viewLowerI1 = 2131363306;
    public static int viewLowerJ = 2131362066;
    public static int viewLowerJ0 = 2131362640;
    public static int viewLowerJ1 = 2131363313;
    public static int viewLowerK = 2131362090;
    public static int viewLowerK0 = 2131362641;
    public static int viewLowerK1 = 2131363315;
    public static int viewLowerL = 2131362120;
    public static int viewLowerL0 = 2131362650;
    public static int viewLowerL1 = 2131363333;
    public static int viewLowerM = 2131362177;
    public static int viewLowerM0 = 2131362685;
    public static int viewLowerM1 = 2131363334;
    public static int viewLowerN = 2131362179;
    public static int viewLowerN0 = 2131362686;
    public static int viewLowerN1 = 2131363355;
    public static int viewLowerO = 2131362216;
    public static int viewLowerO0 = 2131362687;
    public static int viewLowerO1 = 2131363361;
    /**
     * From P onward only pairs remain, since the 1-suffixed run stops at viewLowerO1, whose
     * 2131363361 is the largest literal in the class.
     */
    public static int viewLowerP = 2131362242;
    public static int viewLowerP0 = 2131362734;
    public static int viewLowerQ = 2131362247;
    public static int viewLowerQ0 = 2131362743;
    public static int viewLowerR = 2131362249;
    public static int viewLowerR0 = 2131362761;
    public static int viewLowerS = 2131362250;
    public static int viewLowerS0 = 2131362862;
    public static int viewLowerT = 2131362291;
    public static int viewLowerT0 = 2131362863;
    public static int viewLowerU = 2131362342;
    public static int viewLowerU0 = 2131362907;
    public static int viewLowerV = 2131362389;
    public static int viewLowerV0 = 2131362908;
    public static int viewLowerW = 2131362430;
    public static int viewLowerW0 = 2131362909;
    public static int viewLowerX = 2131362440;
    public static int viewLowerX0 = 2131362919;
    public static int viewLowerY = 2131362441;
    public static int viewLowerY0 = 2131362944;
    public static int viewLowerZ = 2131362442;
    public static int viewLowerZ0 = 2131362996;
    /**
     * nav_graph, scanNavGraph and scannerGraph all read the same R.id field, so they start out
     * equal and compare equal until one is reassigned; reassigning one leaves the other two
     * unchanged, as each holds its own int.
     */
    public static int nav_graph = com.welvefen.safesky.R.id.nav_drone_scanner;
    public static int scanNavGraph = com.welvefen.safesky.R.id.nav_drone_scanner;
    public static int scannerGraph = com.welvefen.safesky.R.id.nav_drone_scanner;
    /**
     * From here on, every field takes the R.id entry of the same name, assigned in declaration
     * order while this class is initialized; unlike the literals above, their order and gaps are
     * decided by the R class, not here.
     */
    public static int divider = com.welvefen.safesky.R.id.divider;
    public static int headerLayout = com.welvefen.safesky.R.id.headerLayout;
    public static int contentLayout = com.welvefen.safesky.R.id.contentLayout;
    public static int titleText = com.welvefen.safesky.R.id.titleText;
    public static int priceText = com.welvefen.safesky.R.id.priceText;
    public static int originalPriceText = com.welvefen.safesky.R.id.originalPriceText;
    public static int discountText = com.welvefen.safesky.R.id.discountText;
    public static int subtitleText = com.welvefen.safesky.R.id.subtitleText;
    public static int contentScrollContainer = com.welvefen.safesky.R.id.contentScrollContainer;
    public static int barrierMetrics = com.welvefen.safesky.R.id.barrierMetrics;
    public static int barrierForecast = com.welvefen.safesky.R.id.barrierForecast;
    public static int btnRetry = com.welvefen.safesky.R.id.btnRetry;
    public static int btnOpenModel = com.welvefen.safesky.R.id.btnOpenModel;
    public static int cardMetrics = com.welvefen.safesky.R.id.cardMetrics;
    public static int cardForecast = com.welvefen.safesky.R.id.cardForecast;
    public static int cardSummary = com.welvefen.safesky.R.id.cardSummary;
    public static int dividerContent = com.welvefen.safesky.R.id.dividerContent;
    public static int dividerFooter = com.welvefen.safesky.R.id.dividerFooter;
    public static int dividerStatus = com.welvefen.safesky.R.id.dividerStatus;
    public static int scoreIndicator = com.welvefen.safesky.R.id.scoreIndicator;
    public static int gl16 = com.welvefen.safesky.R.id.gl16;
    public static int gl84 = com.welvefen.safesky.R.id.gl84;
    public static int composeCard = com.welvefen.safesky.R.id.composeCard;
    /**
     * Declaration order here is ic1, ic2, ic3, img1, ic4, ic5, img2, and below it tvTitle4 to
     * tvTitle6 come before tvTitle1 to tvTitle3; this order sets only the sequence of assignments,
     * not the values.
     */
    public static int ic1 = com.welvefen.safesky.R.id.ic1;
    public static int ic2 = com.welvefen.safesky.R.id.ic2;
    public static int ic3 = com.welvefen.safesky.R.id.ic3;
    public static int img1 = com.welvefen.safesky.R.id.img1;
    public static int ic4 = com.welvefen.safesky.R.id.ic4;
    public static int ic5 = com.welvefen.safesky.R.id.ic5;
    public static int img2 = com.welvefen.safesky.R.id.img2;
    public static int infoLayout = com.welvefen.safesky.R.id.infoLayout;
    public static int summaryContainer = com.welvefen.safesky.R.id.summaryContainer;
    public static int detailLayout = com.welvefen.safesky.R.id.detailLayout;
    public static int footerLayout = com.welvefen.safesky.R.id.footerLayout;
    public static int chartLayout = com.welvefen.safesky.R.id.chartLayout;
    public static int forecastLayout = com.welvefen.safesky.R.id.forecastLayout;
    public static int statsLayout = com.welvefen.safesky.R.id.statsLayout;
    public static int progressIndicator = com.welvefen.safesky.R.id.progressIndicator;
    public static int rvForecast = com.welvefen.safesky.R.id.rvForecast;
    public static int rvHourly = com.welvefen.safesky.R.id.rvHourly;
    public static int tvScoreTitle = com.welvefen.safesky.R.id.tvScoreTitle;
    public static int tvSubtitle = com.welvefen.safesky.R.id.tvSubtitle;
    public static int scoreValue = com.welvefen.safesky.R.id.scoreValue;
    public static int scoreLabel = com.welvefen.safesky.R.id.scoreLabel;
    public static int tvCaption1 = com.welvefen.safesky.R.id.tvCaption1;
    public static int tvTitle4 = com.welvefen.safesky.R.id.tvTitle4;
    public static int tvTitle5 = com.welvefen.safesky.R.id.tvTitle5;
    public static int tvTitle6 = com.welvefen.safesky.R.id.tvTitle6;
    public static int tvCaption2 = com.welvefen.safesky.R.id.tvCaption2;
    public static int tvTitle1 = com.welvefen.safesky.R.id.tvTitle1;
    public static int tvTitle2 = com.welvefen.safesky.R.id.tvTitle2;
    public static int tvTitle3 = com.welvefen.safesky.R.id.tvTitle3;
    public static int tvTitle7 = com.welvefen.safesky.R.id.tvTitle7;
    public static int tvTitle8 = com.welvefen.safesky.R.id.tvTitle8;
    public static int tvScoreRange = com.welvefen.safesky.R.id.tvScoreRange;
    public static int tvUnitPrimary = com.welvefen.safesky.R.id.tvUnitPrimary;
    public static int nestedScroll = com.welvefen.safesky.R.id.nestedScroll;
    public static int swipeRefresh = com.welvefen.safesky.R.id.swipeRefresh;
    public static int firstImage = com.welvefen.safesky.R.id.firstImage;
    public static int secondImage = com.welvefen.safesky.R.id.secondImage;
    public static int recyclerView = com.welvefen.safesky.R.id.recyclerView;
    public static int textView = com.welvefen.safesky.R.id.textView;
}
