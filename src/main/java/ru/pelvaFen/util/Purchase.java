package ru.pelvaFen.util;

/** An owned item: its product id and order. */
public class Purchase {
    final String mSku;
    final String mOrderId;

    public Purchase(String sku, String orderId) {
        mSku = sku;
        mOrderId = orderId;
    }
}
