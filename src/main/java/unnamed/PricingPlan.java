/*
 * Maps PricingPlan wire numbers to enum constants and back, in the form protobuf-javalite expects
 * of an enum.
 */
package unnamed;

import com.google.protobuf.Internal;

/** Proto enum PricingPlan of the user DataStore protos (protobuf-javalite). */
public enum PricingPlan implements Internal.EnumLite {
  PRICING_PLAN_UNKNOWN(0),
  PRICING_PLAN_FREE(1),
  PRICING_PLAN_AD_FREE(2),
  PRICING_PLAN_PRO(3),
  UNRECOGNIZED(-1);

  private final int value;

  PricingPlan(int value) {
    this.value = value;
  }

  @Override
  public final int getNumber() {
    // UNRECOGNIZED holds -1 only as a marker and has no wire number, so asking for it throws.
    if (this == UNRECOGNIZED) {
      throw new IllegalArgumentException("Can't get the number of an unknown enum value.");
    }
    return value;
  }

  public static PricingPlan forNumber(int value) {
    switch (value) {
      case 0: return PRICING_PLAN_UNKNOWN;
      case 1: return PRICING_PLAN_FREE;
      case 2: return PRICING_PLAN_AD_FREE;
      case 3: return PRICING_PLAN_PRO;
      // Unknown numbers give null, not UNRECOGNIZED; for example, forNumber(7) returns null.
      default: return null;
    }
  }
}
