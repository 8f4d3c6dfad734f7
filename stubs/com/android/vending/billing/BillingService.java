package com.android.vending.billing;

/**
 * Stands for the store's billing service that IabHelper binds to (a billing service, not rebuilt).
 * It connects, owns no purchase and lets no purchase succeed: the user stays unpaid. Only a test
 * may call setPaid to make it own the purchases asked for.
 */
public class BillingService {

    private static boolean sPaid;

    public static void setPaid(boolean paid) {
        sPaid = paid;
    }

    /** Whether the service is there to bind to. */
    public static boolean isAvailable() {
        return true;
    }

    /** Buys sku: its order id, or null when the purchase does not go through. */
    public static String buy(String sku) {
        return sPaid ? "order." + sku : null;
    }
}
