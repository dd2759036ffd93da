/*
 * Holds one static helper that hands the policy address to whatever app handles a view intent; if
 * no app does, startActivity throws ActivityNotFoundException.
 */
package santa.claus.sm.photo.frames.MitUtils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import santa.claus.sm.photo.frames.R;

public class PlayStoreGo {

    // Opens the privacy policy page, whose address is the privacy_policy_url string.
    public static void onClickPrivacy(Activity activity) {
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(activity.getString(R.string.privacy_policy_url))));
    }
}
