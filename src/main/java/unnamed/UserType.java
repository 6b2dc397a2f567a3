/*
 * Maps the stored integer user type to constants and back under the protobuf-lite enum contract,
 * with UNRECOGNIZED for a number it does not know.
 */
package unnamed;

import com.google.protobuf.Internal;

/** Proto enum UserType of the user DataStore protos (protobuf-javalite). */
public enum UserType implements Internal.EnumLite {
  USER_TYPE_GUEST(0),
  USER_TYPE_FREE_PLAN(1),
  USER_TYPE_PRO_PLAN(2),
  USER_TYPE_AD_FREE_PLAN(3),
  USER_TYPE_CONFIRMED_PRO_PLAN(4),
  UNRECOGNIZED(-1);

  private final int value;

  UserType(int value) {
    this.value = value;
  }

  @Override
  public final int getNumber() {
    // UNRECOGNIZED has no wire number of its own, so asking for one throws.
    if (this == UNRECOGNIZED) {
      throw new IllegalArgumentException("Can't get the number of an unknown enum value.");
    }
    return value;
  }

  /**
   * Returns null, not UNRECOGNIZED, for any number outside 0 to 4, such as 7 or -1.
   */
  public static UserType forNumber(int value) {
    switch (value) {
      case 0: return USER_TYPE_GUEST;
      case 1: return USER_TYPE_FREE_PLAN;
      case 2: return USER_TYPE_PRO_PLAN;
      case 3: return USER_TYPE_AD_FREE_PLAN;
      case 4: return USER_TYPE_CONFIRMED_PRO_PLAN;
      default: return null;
    }
  }
}
