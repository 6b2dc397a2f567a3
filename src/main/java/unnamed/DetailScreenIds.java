/*
 * Collects view IDs for a detail screen's regions as constants for Java code: header, details,
 * status, scroll view, card, footer, toolbar, panel and chips.
 */
package unnamed;

public final class DetailScreenIds {
  /**
   * Each constant is read from the app's R class at build time, so a view renamed in XML breaks
   * compilation here rather than failing at run time.
   */
  public static final int firstButton = com.welvefen.safesky.R.id.first_button;
  public static final int headerText = com.welvefen.safesky.R.id.header_text;
  public static final int detailsLayout = com.welvefen.safesky.R.id.details_layout;
  public static final int statusLayout = com.welvefen.safesky.R.id.status_layout;
  public static final int scrollView = com.welvefen.safesky.R.id.scroll_view;
  public static final int cardView = com.welvefen.safesky.R.id.card_view;
  public static final int cardButton = com.welvefen.safesky.R.id.card_button;
  public static final int cardTitle = com.welvefen.safesky.R.id.card_title;
  public static final int footerLayout = com.welvefen.safesky.R.id.footer_layout;
  public static final int footerText = com.welvefen.safesky.R.id.footer_text;
  public static final int iconImage = com.welvefen.safesky.R.id.icon_image;
  public static final int avatarImage = com.welvefen.safesky.R.id.avatar_image;
  public static final int footerButton = com.welvefen.safesky.R.id.footer_button;
  public static final int footerLabel = com.welvefen.safesky.R.id.footer_label;
  /**
   * The toolbar group holds four IDs, among them both toolbar_text and toolbar_title.
   */
  public static final int toolbarLayout = com.welvefen.safesky.R.id.toolbar_layout;
  public static final int toolbarText = com.welvefen.safesky.R.id.toolbar_text;
  public static final int toolbar = com.welvefen.safesky.R.id.toolbar;
  public static final int toolbarTitle = com.welvefen.safesky.R.id.toolbar_title;
  public static final int panelLayout = com.welvefen.safesky.R.id.panel_layout;
  public static final int panelText = com.welvefen.safesky.R.id.panel_text;
  public static final int panelButton = com.welvefen.safesky.R.id.panel_button;
  public static final int panelLabel = com.welvefen.safesky.R.id.panel_label;
  /**
   * The chip group has six IDs, the largest group here. chip_container and chip_caption come on
   * top of the layout, text, button and label set that the footer and panel groups also have.
   */
  public static final int chipLayout = com.welvefen.safesky.R.id.chip_layout;
  public static final int chipText = com.welvefen.safesky.R.id.chip_text;
  public static final int chipButton = com.welvefen.safesky.R.id.chip_button;
  public static final int chipLabel = com.welvefen.safesky.R.id.chip_label;
  public static final int chipContainer = com.welvefen.safesky.R.id.chip_container;
  public static final int chipCaption = com.welvefen.safesky.R.id.chip_caption;
}
