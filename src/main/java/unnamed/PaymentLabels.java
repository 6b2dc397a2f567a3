/*
 * Turns payment channel codes and plan codes into display labels.
 */
package unnamed;

import java.util.Locale;

import kotlin.text.StringsKt;

public abstract class PaymentLabels {

    public static final String channelName(String channel) {
        String upperCase = channel.toUpperCase(Locale.ROOT);
        // String-switch shape: the hash picks a candidate and equals confirms it, so a colliding
        // hash alone never matches; upper-casing with Locale.ROOT lets "wechat" match, and other
        // codes get the unknown label.
        int iHashCode = upperCase.hashCode();
        if (iHashCode != -1738440922) {
            if (iHashCode != 693741491) {
                if (iHashCode == 1933336138 && upperCase.equals("ALIPAY")) {
                    return "支付宝";
                }
            } else if (upperCase.equals("APPLE_IAP")) {
                return "苹果内购";
            }
        } else if (upperCase.equals("WECHAT")) {
            return "微信支付";
        }
        return "未知渠道";
    }

    public static final String planName(String planCode, String name) {
        // A non-blank name wins; null or whitespace-only names fall to the code table, unknown
        // codes give "-", and a null planCode throws NullPointerException in the switch.
        if (name != null) {
            if (!StringsKt.isBlank(name)) {
                return name;
            }
        }
        switch (planCode) {
            case "VIP_YEAR":
                return "飞行家年卡";
            case "VIP_MONTH":
                return "飞行家月卡";
            case "VIP_QUARTER":
                return "飞行家季卡";
            case "VIP_AD_FREE":
                return "飞行者Plus月卡";
            default:
                break;
        }
        return "-";
    }
}
