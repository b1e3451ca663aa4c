package com.paypal.android.sdk.payments;

/** Builds the confirmation that PaymentActivity hands back (its constructors are package-private). */
public class Confirmations {

    public static PaymentConfirmation approved(PayPalPayment payment, String paymentId) {
        // The no-network environment keeps the SDK offline. The transaction id is "TX-" plus the
        // payment id.
        return new PaymentConfirmation(PayPalConfiguration.ENVIRONMENT_NO_NETWORK, payment,
                new ProofOfPayment("approved", paymentId, "2026-12-12T10:00:00Z", "sale", "TX-" + paymentId));
    }
}
