package unnamed;

import com.google.protobuf.Internal;

/** Proto enum Gender of the user DataStore protos (protobuf-javalite). */
public enum Gender implements Internal.EnumLite {
  GENDER_UNKNOWN(0),
  GENDER_MALE(1),
  GENDER_FEMALE(2),
  UNRECOGNIZED(-1);

  private final int value;

  Gender(int value) {
    this.value = value;
  }

  @Override
  public final int getNumber() {
    if (this == UNRECOGNIZED) {
      throw new IllegalArgumentException("Can't get the number of an unknown enum value.");
    }
    return value;
  }

  public static Gender forNumber(int value) {
    switch (value) {
      case 0: return GENDER_UNKNOWN;
      case 1: return GENDER_MALE;
      case 2: return GENDER_FEMALE;
      default: return null;
    }
  }
}
