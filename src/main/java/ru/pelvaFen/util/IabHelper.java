package ru.pelvaFen.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.android.vending.billing.BillingService;

/**
 * The app's billing helper: sets up the store's billing service and runs the subscription purchase
 * flow, handing each outcome to its listener.
 */
public class IabHelper {
    public static final int BILLING_RESPONSE_RESULT_OK = 0;
    public static final int BILLING_RESPONSE_RESULT_USER_CANCELED = 1;
    public static final int BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE = 3;

    public interface OnIabSetupFinishedListener {
        void onIabSetupFinished(IabResult result);
    }

    public interface QueryInventoryFinishedListener {
        void onQueryInventoryFinished(IabResult result, Inventory inv);
    }

    public interface OnIabPurchaseFinishedListener {
        void onIabPurchaseFinished(IabResult result, Purchase info);
    }

    private boolean mSetupDone;
    private boolean mDisposed;

    /** base64PublicKey verifies the store's signatures; the stand-in service signs nothing. */
    public IabHelper(Context context, String base64PublicKey) {
    }

    public boolean isSetupDone() {
        return mSetupDone;
    }

    public void startSetup(OnIabSetupFinishedListener listener) {
        if (mDisposed) throw new IllegalStateException("IabHelper was disposed of");
        mSetupDone = BillingService.isAvailable();
        if (listener != null) {
            listener.onIabSetupFinished(mSetupDone ? new IabResult(BILLING_RESPONSE_RESULT_OK, "Setup successful.")
                    : new IabResult(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE, "Billing service unavailable on device."));
        }
    }

    /** Buys a subscription; the listener hears whether the purchase went through. */
    public void launchSubscriptionPurchaseFlow(Activity act, String sku, int requestCode, OnIabPurchaseFinishedListener listener) {
        String orderId = mSetupDone ? BillingService.buy(sku) : null;
        if (orderId == null) {
            listener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_USER_CANCELED, "Purchase did not go through: " + sku), null);
        } else {
            listener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Success"), new Purchase(sku, orderId));
        }
    }

    /** The purchase flow returns no activity result here, so none is taken. */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    public void dispose() {
        mSetupDone = false;
        mDisposed = true;
    }
}
