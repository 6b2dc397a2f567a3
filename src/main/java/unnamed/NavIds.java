package unnamed;

public final class NavIds {
  public static final int deleteAccountPolicyNext = com.welvefen.safesky.R.id.deleteAccountPolicyNext;
}
