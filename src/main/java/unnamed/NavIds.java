package unnamed;

public final class NavIds {
    public static final int airspaceMap = com.welvefen.safesky.R.id.airspaceMap;
  public static final int deleteAccountPolicyNext = com.welvefen.safesky.R.id.deleteAccountPolicyNext;
}
