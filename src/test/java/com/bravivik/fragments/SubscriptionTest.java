/*
 * Takes a non-subscriber from Home's more-bets prompt to the plan list and picks the second of
 * four plans, 90 days. The dialog button then chooses how to pay: positive for PayPal, negative
 * for MPower, neutral for Google Play billing. A payment counts as done only when the subcribed
 * preference is Yes, the success toast shows, no transaction id is left and the server reports the
 * subscription. MPowerCheckout.answerPaid and GooglePlayBilling.answerPurchased are called before
 * the attempt meant to succeed; earlier attempts end unpaid.
 */
package com.bravivik.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.bravivik.AppTest;
import com.bravivik.R;
import com.bravivik.activity.HomeActivity;
import com.bravivik.activity.SubscriptionDataActivity;
import com.paypal.android.sdk.payments.Confirmations;
import com.paypal.android.sdk.payments.PayPalPayment;
import com.paypal.android.sdk.payments.PaymentActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import billing.GooglePlayBilling;
import billing.MPowerCheckout;

public class SubscriptionTest extends AppTest {

    /**
     * Set by choosePaymentMode and reused by choosePlanAgain and the tests.
     */
    private HomeActivity activity;

    /** A non-subscriber subscribes from Home, taps the 90 days plan and the payment mode's button. */
    private void choosePaymentMode(int button) throws Exception {
        user(false);
        activity = signIn();
        click(activity, R.id.txt_more_bets);
        waitForDialog("You are not a subscribe user, Do you want to subscribe now?")
                .getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The plan list appears only after the prompt's positive button, so the test waits for it
        // before reading rows.
        waitFor(() -> activity.findViewById(R.id.rv_subscription) != null);
        RecyclerView plans = (RecyclerView) activity.findViewById(R.id.rv_subscription);
        assertEquals(4, plans.getAdapter().getItemCount());
        // Position 1 is checked to be the 90 days plan, the plan each test pays for.
        TextView days = (TextView) plans.getLayoutManager().findViewByPosition(1).findViewById(R.id.txt_days);
        assertEquals("90 days", days.getText().toString());
        choosePlanAgain(button);
    }

    private void choosePlanAgain(int button) {
        RecyclerView plans = (RecyclerView) activity.findViewById(R.id.rv_subscription);
        // Clicking the plan row raises a dialog whose button picks the payment mode; idling then
        // lets the chosen screen start.
        plans.getLayoutManager().findViewByPosition(1).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        idleFor(0);
    }

    private boolean subscribedOnServer() throws Exception {
        // A fresh server login gives the session that the subscription-status call needs.
        String session = call("/api_login.php", null, "username", EMAIL, "password", PASSWORD);
        return call("/api_issubcribed.php", session).contains("\"subcribed\":\"Yes\",\"startdate\"");
    }

    private void assertPaid() throws Exception {
        waitFor(() -> "Yes".equals(prefs().getString("subcribed", "")));
        assertEquals("Payment is successful", ShadowToast.getTextOfLatestToast());
        assertFalse(prefs().contains("transactionid"));
        assertTrue(subscribedOnServer());
    }

    @Test
    public void payPalApprovedEndsSubscribedAndCancelStoresNothing() throws Exception {
        choosePaymentMode(DialogInterface.BUTTON_POSITIVE);
        ShadowActivity.IntentForResult payPal = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(PaymentActivity.class.getName(), payPal.intent.getComponent().getClassName());
        PayPalPayment payment = payPal.intent.getParcelableExtra(PaymentActivity.EXTRA_PAYMENT);
        // PayPal receives the 90 days plan's price, 24.99 in USD, with days 90 as its description.
        assertEquals("24.99", payment.toJSONObject().getString("amount"));
        assertEquals("USD", payment.toJSONObject().getString("currency_code"));
        assertEquals("days 90", payment.toJSONObject().getString("short_description"));

        // Cancelling leaves no transaction id and keeps the user unsubscribed.
        shadowOf(activity).receiveResult(payPal.intent, Activity.RESULT_CANCELED, null);
        assertFalse(prefs().contains("transactionid"));
        assertEquals("No", prefs().getString("subcribed", ""));

        choosePlanAgain(DialogInterface.BUTTON_POSITIVE);
        payPal = shadowOf(activity).getNextStartedActivityForResult();
        // An approved confirmation with id PAY-1 is handed back as PayPal's result.
        shadowOf(activity).receiveResult(payPal.intent, Activity.RESULT_OK,
                new Intent().putExtra(PaymentActivity.EXTRA_RESULT_CONFIRMATION, Confirmations.approved(payment, "PAY-1")));
        assertPaid();
    }

    @Test
    public void mPowerIsUnpaidUnlessTheTestPays() throws Exception {
        choosePaymentMode(DialogInterface.BUTTON_NEGATIVE);
        // The MPower screen shows the chosen plan before paying.
        assertEquals("90 days", ((TextView) activity.findViewById(R.id.txt_days)).getText().toString());
        click(activity, R.id.btn_pay);
        // Before answerPaid, the pay button ends in payment_not_completed and stores no
        // transaction.
        assertEquals(activity.getString(R.string.payment_not_completed), ShadowToast.getTextOfLatestToast());
        assertFalse(prefs().contains("transactionid"));

        MPowerCheckout.answerPaid("MP-1");
        click(activity, R.id.btn_pay);
        assertPaid();
    }

    @Test
    public void googleWalletIsUnpaidUnlessTheTestBuys() throws Exception {
        choosePaymentMode(DialogInterface.BUTTON_NEUTRAL);
        Intent wallet = shadowOf(app).getNextStartedActivity();
        // The billing screen receives the plan as a product id made of com.bravivik and the day
        // count.
        assertEquals("com.bravivik.90", wallet.getStringExtra("days"));
        // Built from that intent while nothing has been bought, the billing screen closes at once
        // with payment_not_completed.
        SubscriptionDataActivity unpaid = Robolectric.buildActivity(SubscriptionDataActivity.class, wallet).setup().get();
        assertTrue(unpaid.isFinishing());
        assertEquals(activity.getString(R.string.payment_not_completed), ShadowToast.getTextOfLatestToast());
        assertFalse(prefs().contains("transactionid"));

        GooglePlayBilling.answerPurchased("GPA.1");
        // After answerPurchased, the same intent ends paid and the screen finishes.
        SubscriptionDataActivity paid = Robolectric.buildActivity(SubscriptionDataActivity.class, wallet).setup().get();
        assertPaid();
        assertTrue(paid.isFinishing());
    }
}
