package unnamed;

public final class StringRes {
  public static final int confirmDialogNegative = com.welvefen.safesky.R.string.cancel;
  public static final int confirmDialogTitle = com.welvefen.safesky.R.string.gatt_confirm_title;
  public static final int connectedStatus = com.welvefen.safesky.R.string.gatt_connected;
  public static final int connectingStatus = com.welvefen.safesky.R.string.gatt_connecting;
  public static final int dialogPositive = com.welvefen.safesky.R.string.confirm;
  public static final int incompleteInfoToast = com.welvefen.safesky.R.string.gatt_incomplete_info;
  public static final int readFailedMessage = com.welvefen.safesky.R.string.gatt_read_failed;
  public static final int loadFailed = com.welvefen.safesky.R.string.weather_load_failed;
  public static final int unavailable = com.welvefen.safesky.R.string.weather_unavailable;
  public static final int writeFailedMessage = com.welvefen.safesky.R.string.gatt_write_failed;
}
