package ru.pelvaFen.helpers;

import android.content.Context;

import ru.pelvaFen.FonApplication;

/**
 * The reserve download mirrors the server sends with the sections (FonApplication.mReserv). While
 * it sends some, downloads go to them in turn instead of the image's own domain.
 */
public class DomainReserveHelper {

    private static final String NEXT_INDEX = "reserve_domain_index";
    private static DomainReserveHelper sInstance;
    private final DataStoreEditor mStore;

    private DomainReserveHelper(Context context) {
        mStore = new DataStoreEditor(context.getApplicationContext());
    }

    public static DomainReserveHelper getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new DomainReserveHelper(context);
        }
        return sInstance;
    }

    public boolean needSupportDomain() {
        return FonApplication.mReserv != null && FonApplication.mReserv.getDown() != null
                && FonApplication.mReserv.getDown().length > 0;
    }

    /** The index of the mirror for this download; the next call gives the following one. */
    public int getNextDomainIndex() {
        int index = mStore.getInt(NEXT_INDEX, 0) % FonApplication.mReserv.getDown().length;
        mStore.putInt(NEXT_INDEX, index + 1);
        return index;
    }
}
