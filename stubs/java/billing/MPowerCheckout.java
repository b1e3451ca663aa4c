/*
 * Stand-in for MPower's hosted checkout (billing), which can't be had here and has no served
 * package. It answers unpaid; only a test's own call to answerPaid makes the next checkout paid.
 */
package billing;

public final class MPowerCheckout {

    private static String nextToken;

    private MPowerCheckout() {
    }

    /** For tests only: the next checkout is paid, with this payment token. */
    public static void answerPaid(String token) {
        nextToken = token;
    }

    /** Checks out the amount for the item: the payment token, or null when it was not paid. */
    public static String checkout(String item, String amount) {
        String token = nextToken;
        nextToken = null;
        return token;
    }
}
