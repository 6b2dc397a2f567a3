/*
 * Binds the views of one inflated layout to typed fields. inflate creates the layout and hands its
 * root to bind. bind looks up 51 descendants by id in a fixed order and calls the constructor with
 * the root and all of them only if every one is found. The first lookup that returns null stops
 * the chain, and bind reports that view's resource name and returns null instead of a binding.
 * Once built, the binding only holds references: getRoot exposes the root, and the other views are
 * reached through the public final fields.
 */
package unnamed;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.compose.ui.platform.ComposeView;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.welvefen.feature.weather.FlyScoreIndicatorView;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.divider.MaterialDivider;
import com.google.android.material.imageview.ShapeableImageView;
import com.google.android.material.loadingindicator.LoadingIndicator;
import com.google.android.material.textview.MaterialTextView;

/**
 * Type-safe view binding wrapper for fly score layout.
 */
public final class FlyScoreBinding implements ViewBinding {
    /**
     * Layout root and value of getRoot. Unlike every other view here, it is not looked up; it is
     * bind's own argument, cast only at the final constructor call.
     */
    public final ConstraintLayout rootView;

    /**
     * Filled from bind's local cl1, the sixth lookup, and taken as the constructor's seventh
     * parameter because rootView comes first. Field declaration order follows neither sequence and
     * has no effect on binding.
     */
    public final ConstraintLayout contentLayout;

    /**
     * Like every view field, non-null when the binding comes from bind, because bind returns null
     * instead of building an instance with a missing view. The public constructor itself accepts
     * nulls. Filled from footer, lookup 27.
     */
    public final ConstraintLayout footerLayout;

    /**
     * First id bind looks up (local fl1). When it is absent, no further lookup runs and the error
     * message names this view's resource.
     */
    public final FrameLayout contentScrollContainer;

    /**
     * Barriers and guidelines are ConstraintLayout helper views, yet bind requires them like any
     * visible view: a layout without barrierMetrics (bar1) or barrierForecast (bar2) makes bind
     * return null.
     */
    public final Barrier barrierMetrics;

    public final Barrier barrierForecast;

    /**
     * chartLayout, forecastLayout and statsLayout are lookups 28 to 30, right after footerLayout,
     * and the constructor takes them in the same order.
     */
    public final ConstraintLayout chartLayout;

    /**
     * Filled from lay1, lookup 24. It starts a run of seven container lookups, six of them
     * ConstraintLayout, so swapping two of those arguments in bind's constructor call would still
     * compile.
     */
    public final ConstraintLayout infoLayout;

    /**
     * The only LinearLayout in the binding (local lin1, lookup 25). A view of another class under
     * this id makes bind throw ClassCastException instead of reporting a missing view.
     */
    public final LinearLayout summaryContainer;

    /**
     * Filled from bind's local det, lookup 26, constructor parameter 27.
     */
    public final ConstraintLayout detailLayout;

    /**
     * ComposeView that bind only locates (local compose, lookup 16). Nothing in this class sets
     * its content, so it shows nothing until some caller does.
     */
    public final ComposeView composeCard;

    /**
     * Filled from stats, lookup 30, the last container before the widgets that follow.
     */
    public final ConstraintLayout statsLayout;

    /**
     * Filled from prog, lookup 31, constructor parameter 32.
     */
    public final LoadingIndicator progressIndicator;

    /**
     * Declared before rvForecast, but both bind and the constructor take rvForecast first (rv1,
     * then rv2 for this field). Since both are RecyclerView, swapping the two arguments would
     * compile and leave each field pointing at the other's view.
     */
    public final RecyclerView rvHourly;

    public final RecyclerView rvForecast;

    /**
     * btnRetry (btn1) and btnOpenModel (btn2) are both MaterialButton, lookups 4 and 5. Only their
     * argument positions in the constructor call keep them apart.
     */
    public final MaterialButton btnRetry;

    public final MaterialButton btnOpenModel;

    /**
     * The fields list the cards as summary, forecast, metrics, while bind and the constructor use
     * metrics, forecast, summary. card1 in bind is cardMetrics, and card3 is this field.
     */
    public final MaterialCardView cardSummary;

    public final MaterialCardView cardForecast;

    public final MaterialCardView cardMetrics;

    /**
     * The three dividers are lookups 10 to 12 in the order dividerContent, dividerFooter,
     * dividerStatus, matching constructor parameters 11 to 13.
     */
    public final MaterialDivider dividerContent;

    public final MaterialDivider dividerFooter;

    /**
     * Typed with the custom FlyScoreIndicatorView (local indicator, lookup 13). The lookup
     * succeeds only for a view of that class or a subclass. Any other class under this id throws
     * ClassCastException, which bind neither catches nor reports like a missing view.
     */
    public final FlyScoreIndicatorView scoreIndicator;

    /**
     * gl16 (gl1) and gl84 (gl2) are the two Guideline lookups, 14 and 15, between scoreIndicator
     * and composeCard.
     */
    public final Guideline gl16;

    public final Guideline gl84;

    /**
     * Filled from forecast, lookup 29, constructor parameter 30.
     */
    public final ConstraintLayout forecastLayout;

    /**
     * Five AppCompatImageView fields and two ShapeableImageView fields are interleaved in bind as
     * ic1, ic2, ic3, img1, ic4, ic5, img2, lookups 17 to 23. This is also the constructor's
     * parameter order, unlike the field order here.
     */
    public final AppCompatImageView ic1;

    public final AppCompatImageView ic2;

    public final AppCompatImageView ic3;

    /**
     * Filled from bind's img1, lookup 20, which sits between ic3 and ic4.
     */
    public final ShapeableImageView img1;

    public final ShapeableImageView img2;

    /**
     * ic4 and ic5 are lookups 21 and 22, after img1 and before img2.
     */
    public final AppCompatImageView ic4;

    public final AppCompatImageView ic5;

    /**
     * The 16 MaterialTextView fields share one type, so only argument position tells them apart in
     * the constructor call. The constructor orders them tvScoreTitle, tvSubtitle, scoreValue,
     * scoreLabel, tvCaption1, tvTitle4, tvTitle5, tvTitle6, tvCaption2, tvTitle1, tvTitle2,
     * tvTitle3, tvTitle7, tvTitle8, tvScoreRange, tvUnitPrimary, and bind looks them up in that
     * same order.
     */
    public final MaterialTextView tvScoreTitle;

    public final MaterialTextView tvSubtitle;

    /**
     * Third text lookup (tv3, lookup 36). scoreLabel follows directly as tv4, even though its
     * field is declared much further down.
     */
    public final MaterialTextView scoreValue;

    /**
     * tvScoreRange and tvUnitPrimary are declared near the start of the text fields but are the
     * last two text lookups, tv15 and tv16.
     */
    public final MaterialTextView tvScoreRange;

    public final MaterialTextView tvUnitPrimary;

    public final MaterialTextView tvCaption1;

    /**
     * Filled from bind's tv10, lookup 43, not from tv1.
     */
    public final MaterialTextView tvTitle1;

    public final MaterialTextView tvTitle2;

    public final MaterialTextView tvTitle3;

    /**
     * Filled from tv4, lookup 37, constructor parameter 38.
     */
    public final MaterialTextView scoreLabel;

    /**
     * Declared among the text fields, yet it is the third divider lookup, div3, long before any
     * text view is found.
     */
    public final MaterialDivider dividerStatus;

    /**
     * Filled from tv9, lookup 42, which falls between tvTitle6 and tvTitle1.
     */
    public final MaterialTextView tvCaption2;

    /**
     * tvTitle4 to tvTitle6 are tv6 to tv8, lookups 39 to 41, so they are found before tvTitle1 to
     * tvTitle3.
     */
    public final MaterialTextView tvTitle4;

    public final MaterialTextView tvTitle5;

    public final MaterialTextView tvTitle6;

    /**
     * tvTitle7 (tv13) and tvTitle8 (tv14) are lookups 46 and 47, right after tvTitle3.
     */
    public final MaterialTextView tvTitle7;

    public final MaterialTextView tvTitle8;

    /**
     * nestedScroll (ns) and swipeRefresh (swipe) are the last two lookups, 50 and 51. A layout
     * missing only swipeRefresh still runs all 50 earlier lookups before bind gives up.
     */
    public final NestedScrollView nestedScroll;

    public final SwipeRefreshLayout swipeRefresh;

    /**
     * Stores each argument in its field and does nothing else, with no null or type checks, so a
     * caller other than bind can build a binding with null views. Because the parameter order
     * differs from the field order, bind's call must follow this list position by position.
     */
    public FlyScoreBinding(ConstraintLayout rootView,
        FrameLayout contentScrollContainer,
        Barrier barrierMetrics,
        Barrier barrierForecast,
        MaterialButton btnRetry,
        MaterialButton btnOpenModel,
        ConstraintLayout contentLayout,
        MaterialCardView cardMetrics,
        MaterialCardView cardForecast,
        MaterialCardView cardSummary,
        MaterialDivider dividerContent,
        MaterialDivider dividerFooter,
        MaterialDivider dividerStatus,
        FlyScoreIndicatorView scoreIndicator,
        Guideline gl16,
        Guideline gl84,
        ComposeView composeCard,
        AppCompatImageView ic1,
        AppCompatImageView ic2,
        AppCompatImageView ic3,
        ShapeableImageView img1,
        AppCompatImageView ic4,
        AppCompatImageView ic5,
        ShapeableImageView img2,
        ConstraintLayout infoLayout,
        LinearLayout summaryContainer,
        ConstraintLayout detailLayout,
        ConstraintLayout footerLayout,
        ConstraintLayout chartLayout,
        ConstraintLayout forecastLayout,
        ConstraintLayout statsLayout,
        LoadingIndicator progressIndicator,
        RecyclerView rvForecast,
        RecyclerView rvHourly,
        MaterialTextView tvScoreTitle,
        MaterialTextView tvSubtitle,
        MaterialTextView scoreValue,
        MaterialTextView scoreLabel,
        MaterialTextView tvCaption1,
        MaterialTextView tvTitle4,
        MaterialTextView tvTitle5,
        MaterialTextView tvTitle6,
        MaterialTextView tvCaption2,
        MaterialTextView tvTitle1,
        MaterialTextView tvTitle2,
        MaterialTextView tvTitle3,
        MaterialTextView tvTitle7,
        MaterialTextView tvTitle8,
        MaterialTextView tvScoreRange,
        MaterialTextView tvUnitPrimary,
        NestedScrollView nestedScroll,
        SwipeRefreshLayout swipeRefresh) {
    // The assignments are independent of each other, so their order here does not matter; only the
    // order of the parameter list does.
    this.rootView = rootView;
        this.contentLayout = contentLayout;
        this.footerLayout = footerLayout;
        this.contentScrollContainer = contentScrollContainer;
        this.barrierMetrics = barrierMetrics;
        this.barrierForecast = barrierForecast;
        this.chartLayout = chartLayout;
        this.forecastLayout = forecastLayout;
        this.statsLayout = statsLayout;
        this.btnRetry = btnRetry;
        this.btnOpenModel = btnOpenModel;
        this.cardMetrics = cardMetrics;
        this.cardForecast = cardForecast;
        this.cardSummary = cardSummary;
        this.gl16 = gl16;
        this.gl84 = gl84;
        this.composeCard = composeCard;
        this.ic1 = ic1;
        this.ic2 = ic2;
        this.ic3 = ic3;
        this.img1 = img1;
        this.ic4 = ic4;
        this.ic5 = ic5;
        this.img2 = img2;
        this.dividerContent = dividerContent;
        this.dividerFooter = dividerFooter;
        this.dividerStatus = dividerStatus;
        this.scoreIndicator = scoreIndicator;
        this.summaryContainer = summaryContainer;
        this.detailLayout = detailLayout;
        this.infoLayout = infoLayout;
        this.tvScoreTitle = tvScoreTitle;
        this.tvSubtitle = tvSubtitle;
        this.scoreValue = scoreValue;
        this.scoreLabel = scoreLabel;
        this.tvCaption1 = tvCaption1;
        this.tvCaption2 = tvCaption2;
        this.tvTitle1 = tvTitle1;
        this.tvTitle2 = tvTitle2;
        this.tvTitle3 = tvTitle3;
        this.tvTitle4 = tvTitle4;
        this.tvTitle5 = tvTitle5;
        this.tvTitle6 = tvTitle6;
        this.tvTitle7 = tvTitle7;
        this.tvTitle8 = tvTitle8;
        this.tvScoreRange = tvScoreRange;
        this.tvUnitPrimary = tvUnitPrimary;
        this.nestedScroll = nestedScroll;
        this.swipeRefresh = swipeRefresh;
        this.progressIndicator = progressIndicator;
        this.rvForecast = rvForecast;
        this.rvHourly = rvHourly;
    }

    /**
     * Returns ConstraintLayout, a covariant override of ViewBinding's View-returning getRoot, so
     * callers get the root's type without a cast.
     */
    @Override
    public ConstraintLayout getRoot() {
        return rootView;
    }

    /**
     * Inflates with no parent and does not attach, so LayoutInflater has no parent to build layout
     * params from and the root's layout_ attributes are not applied.
     */
    public static FlyScoreBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * attachToParent true requires a non-null parent, because addView is called on it directly.
     * With false, parent may be null and only affects how the root's layout params are made.
     */
    public static FlyScoreBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Always passes false for attaching, even when attachToParent is true, so that
        // LayoutInflater returns the inflated root rather than parent, and bind receives the
        // layout's own root.
        View root = inflater.inflate(Layouts.flyScore, parent, false);
        if (attachToParent) {
            // The root is added to parent before bind runs, so if bind then returns null, the view
            // stays attached to parent anyway.
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Works on any view, not only one from inflate. It succeeds when each of the 51 ids resolves
     * under rootView to a view of the declared type and rootView is a ConstraintLayout. Missing
     * views yield null, while views of the wrong type throw ClassCastException.
     */
    public static FlyScoreBinding bind(View rootView) {
        // id is reassigned just before each lookup and never after, so when a lookup returns null
        // it still holds that lookup's id, which the error message at the end turns into a name.
        int id = ViewIds.contentScrollContainer;
        // ViewBindings.findChildViewById returns null when no view with this id exists under
        // rootView. Its return type is inferred from the local, so the cast to FrameLayout happens
        // at this assignment.
        FrameLayout fl1 = ViewBindings.findChildViewById(rootView, id);
        if (fl1 != null) {
            id = ViewIds.barrierMetrics;
            Barrier bar1 = ViewBindings.findChildViewById(rootView, id);
            if (bar1 != null) {
                id = ViewIds.barrierForecast;
                Barrier bar2 = ViewBindings.findChildViewById(rootView, id);
                // Each nested if guards one required view, and failing any test skips all
                // remaining lookups. For example, if barrierForecast is missing, bind runs three
                // lookups, reports barrierForecast's name and returns null.
                if (bar2 != null) {
                    id = ViewIds.btnRetry;
                    MaterialButton btn1 = ViewBindings.findChildViewById(rootView, id);
                    if (btn1 != null) {
                        id = ViewIds.btnOpenModel;
                        MaterialButton btn2 = ViewBindings.findChildViewById(rootView, id);
                        if (btn2 != null) {
                            id = ViewIds.contentLayout;
                            ConstraintLayout cl1 = ViewBindings.findChildViewById(rootView, id);
                            if (cl1 != null) {
                                id = ViewIds.cardMetrics;
                                MaterialCardView card1 = ViewBindings.findChildViewById(rootView, id);
                                if (card1 != null) {
                                    id = ViewIds.cardForecast;
                                    MaterialCardView card2 = ViewBindings.findChildViewById(rootView, id);
                                    if (card2 != null) {
                                        id = ViewIds.cardSummary;
                                        MaterialCardView card3 = ViewBindings.findChildViewById(rootView, id);
                                        if (card3 != null) {
                                            id = ViewIds.dividerContent;
                                            MaterialDivider div1 = ViewBindings.findChildViewById(rootView, id);
                                            if (div1 != null) {
                                                id = ViewIds.dividerFooter;
                                                MaterialDivider div2 = ViewBindings.findChildViewById(rootView, id);
                                                if (div2 != null) {
                                                    id = ViewIds.dividerStatus;
                                                    MaterialDivider div3 = ViewBindings.findChildViewById(rootView, id);
                                                    if (div3 != null) {
                                                        id = ViewIds.scoreIndicator;
                                                        // The expected type here is the custom indicator
                                                        // class, so this is one of the lookups where a
                                                        // layout change of view class, not just a removed
                                                        // id, breaks binding.
                                                        FlyScoreIndicatorView indicator = ViewBindings.findChildViewById(rootView, id);
                                                        if (indicator != null) {
                                                            id = ViewIds.gl16;
                                                            Guideline gl1 = ViewBindings.findChildViewById(rootView, id);
                                                            if (gl1 != null) {
                                                                id = ViewIds.gl84;
                                                                Guideline gl2 = ViewBindings.findChildViewById(rootView, id);
                                                                if (gl2 != null) {
                                                                    id = ViewIds.composeCard;
                                                                    ComposeView compose = ViewBindings.findChildViewById(rootView, id);
                                                                    if (compose != null) {
                                                                        id = ViewIds.ic1;
                                                                        AppCompatImageView ic1 = ViewBindings.findChildViewById(rootView, id);
                                                                        if (ic1 != null) {
                                                                            id = ViewIds.ic2;
                                                                            AppCompatImageView ic2 = ViewBindings.findChildViewById(rootView, id);
                                                                            if (ic2 != null) {
                                                                                id = ViewIds.ic3;
                                                                                AppCompatImageView ic3 = ViewBindings.findChildViewById(rootView, id);
                                                                                if (ic3 != null) {
                                                                                    id = ViewIds.img1;
                                                                                    // ShapeableImageView extends AppCompatImageView, so
                                                                                    // the reverse does not hold: a plain
                                                                                    // AppCompatImageView under img1's id makes this cast
                                                                                    // fail, even though the ic lookups would accept a
                                                                                    // ShapeableImageView.
                                                                                    ShapeableImageView img1 = ViewBindings.findChildViewById(rootView, id);
                                                                                    if (img1 != null) {
                                                                                        id = ViewIds.ic4;
                                                                                        AppCompatImageView ic4 = ViewBindings.findChildViewById(rootView, id);
                                                                                        if (ic4 != null) {
                                                                                            id = ViewIds.ic5;
                                                                                            AppCompatImageView ic5 = ViewBindings.findChildViewById(rootView, id);
                                                                                            if (ic5 != null) {
                                                                                                id = ViewIds.img2;
                                                                                                ShapeableImageView img2 = ViewBindings.findChildViewById(rootView, id);
                                                                                                if (img2 != null) {
                                                                                                    id = ViewIds.infoLayout;
                                                                                                    // Opens the run of seven container lookups, in the
                                                                                                    // same order the constructor takes them: infoLayout,
                                                                                                    // summaryContainer, detailLayout, footerLayout,
                                                                                                    // chartLayout, forecastLayout, statsLayout.
                                                                                                    ConstraintLayout lay1 = ViewBindings.findChildViewById(rootView, id);
                                                                                                    if (lay1 != null) {
                                                                                                        id = ViewIds.summaryContainer;
                                                                                                        LinearLayout lin1 = ViewBindings.findChildViewById(rootView, id);
                                                                                                        if (lin1 != null) {
                                                                                                            id = ViewIds.detailLayout;
                                                                                                            ConstraintLayout det = ViewBindings.findChildViewById(rootView, id);
                                                                                                            if (det != null) {
                                                                                                                id = ViewIds.footerLayout;
                                                                                                                ConstraintLayout footer = ViewBindings.findChildViewById(rootView, id);
                                                                                                                if (footer != null) {
                                                                                                                    id = ViewIds.chartLayout;
                                                                                                                    ConstraintLayout chart = ViewBindings.findChildViewById(rootView, id);
                                                                                                                    if (chart != null) {
                                                                                                                        id = ViewIds.forecastLayout;
                                                                                                                        ConstraintLayout forecast = ViewBindings.findChildViewById(rootView, id);
                                                                                                                        if (forecast != null) {
                                                                                                                            id = ViewIds.statsLayout;
                                                                                                                            ConstraintLayout stats = ViewBindings.findChildViewById(rootView, id);
                                                                                                                            if (stats != null) {
                                                                                                                                id = ViewIds.progressIndicator;
                                                                                                                                LoadingIndicator prog = ViewBindings.findChildViewById(rootView, id);
                                                                                                                                if (prog != null) {
                                                                                                                                    id = ViewIds.rvForecast;
                                                                                                                                    // rv1 is rvForecast and rv2 is rvHourly, the order
                                                                                                                                    // the constructor expects at parameters 33 and 34.
                                                                                                                                    RecyclerView rv1 = ViewBindings.findChildViewById(rootView, id);
                                                                                                                                    if (rv1 != null) {
                                                                                                                                        id = ViewIds.rvHourly;
                                                                                                                                        RecyclerView rv2 = ViewBindings.findChildViewById(rootView, id);
                                                                                                                                        if (rv2 != null) {
                                                                                                                                            id = ViewIds.tvScoreTitle;
                                                                                                                                            // The 16 text lookups run tv1 to tv16 in the
                                                                                                                                            // constructor's text-view order, so tvN in the call
                                                                                                                                            // below lands in the Nth MaterialTextView parameter.
                                                                                                                                            MaterialTextView tv1 = ViewBindings.findChildViewById(rootView, id);
                                                                                                                                            if (tv1 != null) {
                                                                                                                                                id = ViewIds.tvSubtitle;
                                                                                                                                                MaterialTextView tv2 = ViewBindings.findChildViewById(rootView, id);
                                                                                                                                                if (tv2 != null) {
                                                                                                                                                    id = ViewIds.scoreValue;
                                                                                                                                                    MaterialTextView tv3 = ViewBindings.findChildViewById(rootView, id);
                                                                                                                                                    if (tv3 != null) {
                                                                                                                                                        id = ViewIds.scoreLabel;
                                                                                                                                                        MaterialTextView tv4 = ViewBindings.findChildViewById(rootView, id);
                                                                                                                                                        if (tv4 != null) {
                                                                                                                                                            id = ViewIds.tvCaption1;
                                                                                                                                                            MaterialTextView tv5 = ViewBindings.findChildViewById(rootView, id);
                                                                                                                                                            if (tv5 != null) {
                                                                                                                                                                // The numbers in the local names count lookups, not
                                                                                                                                                                // the digits in the field names: tv6 here is
                                                                                                                                                                // tvTitle4. Renaming locals to match the field names
                                                                                                                                                                // would also mean reordering the constructor call.
                                                                                                                                                                id = ViewIds.tvTitle4;
                                                                                                                                                                MaterialTextView tv6 = ViewBindings.findChildViewById(rootView, id);
                                                                                                                                                                if (tv6 != null) {
                                                                                                                                                                    id = ViewIds.tvTitle5;
                                                                                                                                                                    MaterialTextView tv7 = ViewBindings.findChildViewById(rootView, id);
                                                                                                                                                                    if (tv7 != null) {
                                                                                                                                                                        id = ViewIds.tvTitle6;
                                                                                                                                                                        MaterialTextView tv8 = ViewBindings.findChildViewById(rootView, id);
                                                                                                                                                                        if (tv8 != null) {
                                                                                                                                                                            id = ViewIds.tvCaption2;
                                                                                                                                                                            MaterialTextView tv9 = ViewBindings.findChildViewById(rootView, id);
                                                                                                                                                                            if (tv9 != null) {
                                                                                                                                                                                id = ViewIds.tvTitle1;
                                                                                                                                                                                MaterialTextView tv10 = ViewBindings.findChildViewById(rootView, id);
                                                                                                                                                                                if (tv10 != null) {
                                                                                                                                                                                    id = ViewIds.tvTitle2;
                                                                                                                                                                                    MaterialTextView tv11 = ViewBindings.findChildViewById(rootView, id);
                                                                                                                                                                                    if (tv11 != null) {
                                                                                                                                                                                        id = ViewIds.tvTitle3;
                                                                                                                                                                                        MaterialTextView tv12 = ViewBindings.findChildViewById(rootView, id);
                                                                                                                                                                                        if (tv12 != null) {
                                                                                                                                                                                            id = ViewIds.tvTitle7;
                                                                                                                                                                                            MaterialTextView tv13 = ViewBindings.findChildViewById(rootView, id);
                                                                                                                                                                                            if (tv13 != null) {
                                                                                                                                                                                                id = ViewIds.tvTitle8;
                                                                                                                                                                                                MaterialTextView tv14 = ViewBindings.findChildViewById(rootView, id);
                                                                                                                                                                                                if (tv14 != null) {
                                                                                                                                                                                                    id = ViewIds.tvScoreRange;
                                                                                                                                                                                                    // tv15 and tv16 are the last text views, and only
                                                                                                                                                                                                    // nestedScroll and swipeRefresh remain after them.
                                                                                                                                                                                                    MaterialTextView tv15 = ViewBindings.findChildViewById(rootView, id);
                                                                                                                                                                                                    if (tv15 != null) {
                                                                                                                                                                                                        id = ViewIds.tvUnitPrimary;
                                                                                                                                                                                                        MaterialTextView tv16 = ViewBindings.findChildViewById(rootView, id);
                                                                                                                                                                                                        if (tv16 != null) {
                                                                                                                                                                                                            id = ViewIds.nestedScroll;
                                                                                                                                                                                                            NestedScrollView ns = ViewBindings.findChildViewById(rootView, id);
                                                                                                                                                                                                            if (ns != null) {
                                                                                                                                                                                                                id = ViewIds.swipeRefresh;
                                                                                                                                                                                                                // Last lookup: reaching the constructor call below
                                                                                                                                                                                                                // means all 51 lookups found a view.
                                                                                                                                                                                                                SwipeRefreshLayout swipe = ViewBindings.findChildViewById(rootView, id);
                                                                                                                                                                                                                if (swipe != null) {
                                                                                                                                                                                                                    // Positional call: fl1 goes to
                                                                                                                                                                                                                    // contentScrollContainer, lay1 to infoLayout, rv1 to
                                                                                                                                                                                                                    // rvForecast and tv4 to scoreLabel. The
                                                                                                                                                                                                                    // ConstraintLayout cast of rootView is the only
                                                                                                                                                                                                                    // check on the root, and it happens only here, after
                                                                                                                                                                                                                    // every lookup has succeeded.
                                                                                                                                                                                                                    return new FlyScoreBinding((ConstraintLayout) rootView, fl1, bar1, bar2, btn1, btn2, cl1, card1, card2, card3, div1, div2, div3, indicator, gl1, gl2, compose, ic1, ic2, ic3, img1, ic4, ic5, img2, lay1, lin1, det, footer, chart, forecast, stats, prog, rv1, rv2, tv1, tv2, tv3, tv4, tv5, tv6, tv7, tv8, tv9, tv10, tv11, tv12, tv13, tv14, tv15, tv16, ns, swipe);
                                                                                                                                                                                                                }
                                                                                                                                                                                                            }
                                                                                                                                                                                                        }
                                                                                                                                                                                                    }
                                                                                                                                                                                                }
                                                                                                                                                                                            }
                                                                                                                                                                                        }
                                                                                                                                                                                    }
                                                                                                                                                                                }
                                                                                                                                                                            }
                                                                                                                                                                        }
                                                                                                                                                                    }
                                                                                                                                                                }
                                                                                                                                                            }
                                                                                                                                                        }
                                                                                                                                                    }
                                                                                                                                                }
                                                                                                                                            }
                                                                                                                                        }
                                                                                                                                    }
                                                                                                                                }
                                                                                                                            }
                                                                                                                        }
                                                                                                                    }
                                                                                                                }
                                                                                                            }
                                                                                                        }
                                                                                                    }
                                                                                                }
                                                                                            }
                                                                                        }
                                                                                    }
                                                                                }
                                                                            }
                                                                        }
                                                                    }
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached only when some lookup returned null, with id still holding that lookup's id.
        // getResourceName turns the int into the resource's full name for the message. The view
        // itself was never found, so nothing more about it is reported.
        ErrorLogger.report("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
        // Returns null instead of throwing, so callers of bind and of both inflate overloads must
        // check the result before using it.
        return null;
    }
}
