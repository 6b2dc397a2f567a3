/*
 * Republishes view ids of the app's generated R.id class as constants of one Java class: each
 * field takes the value of the R.id entry of the same name, so code in this package can look views
 * up without naming the app package.
 */
package unnamed;

/**
 * Final and holding only static fields, the class needs no instance.
 */
public final class WeatherViewIds {
  /**
   * The values are read from R.id when this class is initialised, so they match the ids of the
   * resources the app was built with.
   */
  public static final int refreshButton = com.welvefen.safesky.R.id.refreshButton;
  public static final int iconOne = com.welvefen.safesky.R.id.iconOne;
  public static final int iconTwo = com.welvefen.safesky.R.id.iconTwo;
  public static final int panelOne = com.welvefen.safesky.R.id.panelOne;
  public static final int panelTwo = com.welvefen.safesky.R.id.panelTwo;
  public static final int panelThree = com.welvefen.safesky.R.id.panelThree;
  public static final int panelFour = com.welvefen.safesky.R.id.panelFour;
  public static final int panelFive = com.welvefen.safesky.R.id.panelFive;
  public static final int panelSix = com.welvefen.safesky.R.id.panelSix;
  public static final int linearPanel = com.welvefen.safesky.R.id.linearPanel;
  public static final int iconImage = com.welvefen.safesky.R.id.iconImage;
  public static final int recyclerView = com.welvefen.safesky.R.id.recyclerView;
  public static final int childRecycler = com.welvefen.safesky.R.id.childRecycler;
  public static final int parentScroll = com.welvefen.safesky.R.id.parentScroll;
  public static final int slider = com.welvefen.safesky.R.id.slider;
  public static final int labelOne = com.welvefen.safesky.R.id.labelOne;
  public static final int labelTwo = com.welvefen.safesky.R.id.labelTwo;
  public static final int labelThree = com.welvefen.safesky.R.id.labelThree;
  public static final int labelFour = com.welvefen.safesky.R.id.labelFour;
  public static final int labelFive = com.welvefen.safesky.R.id.labelFive;
  public static final int labelSix = com.welvefen.safesky.R.id.labelSix;
  public static final int labelSeven = com.welvefen.safesky.R.id.labelSeven;
  public static final int divider = com.welvefen.safesky.R.id.divider;
  public static final int imageView = com.welvefen.safesky.R.id.imageView;
  public static final int toolbar = com.welvefen.safesky.R.id.toolbar;
  public static final int titleText = com.welvefen.safesky.R.id.titleText;
}
