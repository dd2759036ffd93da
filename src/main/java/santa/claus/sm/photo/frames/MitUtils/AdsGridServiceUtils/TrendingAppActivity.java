/*
 * A screen that lists trending-placement ads in a grid. Creating MitGridAds starts the request,
 * and because this activity implements OnMitAdsLoad, it is called back each time a placement is
 * parsed. The callback shows the grid only when the trending list has entries, and a tap opens the
 * store page for that app. A separate connection check shows or hides a no-internet layout, and
 * the two buttons close the screen or open the privacy page.
 */
package santa.claus.sm.photo.frames.MitUtils.AdsGridServiceUtils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;

import santa.claus.sm.photo.frames.MitUtils.PlayStoreGo;
import santa.claus.sm.photo.frames.MitUtils.UnderlineTextView;
import santa.claus.sm.photo.frames.R;

public class TrendingAppActivity extends AppCompatActivity implements MitGridAds.OnMitAdsLoad {
    private Activity mContext;
    private GridView adsGridView;
    MitGridAds mitGridAds;
    RelativeLayout layoutAdstext;
    UnderlineTextView privacyPolicy;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_trendind_app);

        mContext = TrendingAppActivity.this;
        // MitGridAds picks this activity as its listener through the instanceof check, because the
        // activity implements OnMitAdsLoad.
        mitGridAds = new MitGridAds(mContext);

        ImageView btnAdsback = findViewById(R.id.btn_Adsback);
        RelativeLayout layoutNoInternet = findViewById(R.id.no_internet_layout);
        layoutAdstext = findViewById(R.id.layout_adstext);
        adsGridView = findViewById(R.id.ads_gridview);

        // This is a second check after the one in MitGridAds, so when offline the no-connection
        // toast is posted twice.
        if (new ConnectionDetector(mContext).isConnectingToInternet()) {
            layoutNoInternet.setVisibility(View.GONE);
        } else {
            layoutNoInternet.setVisibility(View.VISIBLE);
        }

        btnAdsback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        privacyPolicy = findViewById(R.id.privacy);

        privacyPolicy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PlayStoreGo.onClickPrivacy(mContext);
            }
        });

    }

    @Override
    public void onMitGridLoading() {
        // Runs once for every placement in the response. An empty trending list leaves the grid
        // and header hidden, and a later call builds a new adapter over the same list.
        if (mitGridAds.arrTrendingAppAdData.size() != 0) {
            adsGridView.setVisibility(View.VISIBLE);
            layoutAdstext.setVisibility(View.VISIBLE);

            AdsGridAdapter adapter = new AdsGridAdapter(mContext, R.layout.ads_griditem, mitGridAds.arrTrendingAppAdData);
            adsGridView.setAdapter(adapter);

            adsGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                    // The position indexes the same list the adapter shows, so it matches the
                    // tapped cell.
                    String clickedPackageName = mitGridAds.arrTrendingAppAdData.get(position).getPackage_name();
                    // Opens the store page through the market scheme with this app's package as
                    // referrer, or the store's web page where no app handles the scheme.
                    String details = "details?id=" + clickedPackageName + "&&referrer=santa.claus.sm.photo.frames";
                    try {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://" + details)));
                    } catch (ActivityNotFoundException e) {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/" + details)));
                    }

                }
            });
        }
    }
}
