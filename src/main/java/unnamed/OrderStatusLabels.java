/*
 * Maps an order status code to a fixed display label.
 */
package unnamed;

public abstract class OrderStatusLabels {
    public static final String describeStatus(Integer status) {
        // Codes 0 to 4 each get their own label, read from the returns bottom-up (0 is the last
        // return, 4 the second). Null or any other value reaches the innermost fallback label.
        if (status == null || status.intValue() != 0) {
            if (status == null || status.intValue() != 1) {
                if (status == null || status.intValue() != 2) {
                    if (status == null || status.intValue() != 3) {
                        if (status == null || status.intValue() != 4) {
                            return "订单状态待确认";
                        }
                        return "已退款";
                    }
                    return "已取消";
                }
                return "支付失败";
            }
            return "已支付";
        }
        return "待支付";
    }
}
