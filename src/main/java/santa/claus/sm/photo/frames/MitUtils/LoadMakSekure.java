/*
 * Loads the MakSekure native library when the class is initialised. MitGridAds takes its ad
 * service base URL from MitAdsService.
 */
package santa.claus.sm.photo.frames.MitUtils;

import android.content.Context;

public class LoadMakSekure {

    Context mContext;

    public LoadMakSekure(Context context) {
        this.mContext = context;
    }

    static {
        System.loadLibrary("MakSekure");
    }

    public native String xsdjzfrop();

    public native String MitAdsService();

}
