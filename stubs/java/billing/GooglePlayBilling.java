/*
 * Stand-in for Google Play in-app billing: no billing package is served and the Play Store app is
 * absent. It answers unpaid; only a test's own call to answerPurchased makes the next purchase go
 * through.
 */
package billing;

public final class GooglePlayBilling {

    private static String nextOrderId;

    private GooglePlayBilling() {
    }

    /** For tests only: the next purchase goes through, with this order id. */
    public static void answerPurchased(String orderId) {
        nextOrderId = orderId;
    }

    /** Buys the in-app product: the purchase's order id, or null when it was not bought. */
    public static String purchase(String productId) {
        String orderId = nextOrderId;
        nextOrderId = null;
        return orderId;
    }
}
