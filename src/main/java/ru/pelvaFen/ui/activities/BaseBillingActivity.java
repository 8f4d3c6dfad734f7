/*
 * Adds in-app billing to the base activity. An IabHelper is created in onCreate, receives purchase
 * results from onActivityResult and is disposed in onDestroy. connect either starts setup or, if
 * setup already finished, reports success at once.
 */
package ru.pelvaFen.ui.activities;

import android.content.Intent;
import android.os.Bundle;

import ru.pelvaFen.R;
import ru.pelvaFen.util.IabHelper;
import ru.pelvaFen.util.IabResult;
import ru.pelvaFen.util.Inventory;

public class BaseBillingActivity extends BaseActivity
        implements IabHelper.OnIabSetupFinishedListener,
        IabHelper.QueryInventoryFinishedListener {
    public static final String TAG = "BillingActivity";
    /**
     * Product id of the purchase that removes ads.
     */
    public static final String PRO_NO_ADS = "padpiska";

    protected IabHelper mIabHelper;

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mIabHelper = new IabHelper(this, getString(R.string.pk1));
    }

    @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The helper sees the result first; only requests it does not handle reach the default
        // handling.
        if (!mIabHelper.handleActivityResult(requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override public void onIabSetupFinished(IabResult result) {
        result.isSuccess();
    }

    @Override public void onDestroy() {
        super.onDestroy();
        try {
            if (mIabHelper != null) {
                mIabHelper.dispose();
            }
        }catch (Exception e){e.printStackTrace();}
        // Cleared so getIabHelper returns null after destruction; connect must therefore run
        // between onCreate and onDestroy.
        mIabHelper = null;
    }

    @Override public void onQueryInventoryFinished(IabResult result, Inventory inv) {
        result.isFailure();
    }

    public IabHelper getIabHelper(){
        return mIabHelper;
    }

    public void connect(IabHelper.OnIabSetupFinishedListener listener){
        if (mIabHelper.isSetupDone()) {
            // Setup already done: the listener is called synchronously with a constructed OK
            // result instead of repeating setup.
            listener.onIabSetupFinished(new IabResult(IabHelper.BILLING_RESPONSE_RESULT_OK, "Setup successful."));
        } else {
            mIabHelper.startSetup(listener);
        }
    }



}
