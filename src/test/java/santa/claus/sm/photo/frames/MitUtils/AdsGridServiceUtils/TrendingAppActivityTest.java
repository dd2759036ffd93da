/*
 * Each test starts a local HTTP server that answers the ad requests from a JSON data file,
 * launches the app's launcher activity under Robolectric, and waits by pumping the main looper
 * until a condition holds. It then checks the parsed ad lists, view visibility, started intents
 * and the requests the server recorded. The server's request list is static and shared, so it is
 * cleared before every test. Tests that need other data stop the default server and assign a new
 * one to the same field, so the After method always stops the current one.
 */
package santa.claus.sm.photo.frames.MitUtils.AdsGridServiceUtils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static santa.claus.sm.photo.frames.MitUtils.AdsGridServiceUtils.TrendingAppStart.await;
import static santa.claus.sm.photo.frames.MitUtils.AdsGridServiceUtils.TrendingAppStart.iconsShown;
import static santa.claus.sm.photo.frames.MitUtils.AdsGridServiceUtils.TrendingAppStart.launch;
import static santa.claus.sm.photo.frames.MitUtils.AdsGridServiceUtils.TrendingAppStart.serve;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.text.Spanned;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import adservice.AdService;
import santa.claus.sm.photo.frames.MitUtils.UnderlineTextView;
import santa.claus.sm.photo.frames.R;

@RunWith(RobolectricTestRunner.class)
public class TrendingAppActivityTest {

    /**
     * The app's package id, expected as the form value sent to the service, as the referrer in
     * store links and as the shared preferences file name.
     */
    private static final String PACKAGE = "santa.claus.sm.photo.frames";

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private HttpServer server;

    @Before
    public void serveTheSampleAds() throws Exception {
        // Without this clear, counts such as requests("/download_app") would include requests sent
        // during earlier tests in the same run.
        AdService.REQUESTS.clear();
        server = serve("stubs/data/ads.json");
    }

    @After
    public void stopTheAdService() {
        server.stop(0);
    }

    private static long requests(String path) {
        // Recorded entries read "METHOD path decodedForm", so the trailing space keeps
        // "/display_ads" from also matching a longer path that begins the same way.
        return AdService.REQUESTS.stream().filter(r -> r.startsWith("POST " + path + " ")).count();
    }

    @Test
    public void showsTheTrendingPlacementWithNamesAndIcons() throws Exception {
        TrendingAppActivity activity = launch();
        GridView grid = activity.findViewById(R.id.ads_gridview);
        // Waiting for every icon to be drawn also guarantees that the ad list arrived, since the
        // grid has no cells before then.
        await(() -> iconsShown(grid));

        String adsRequest = AdService.REQUESTS.stream().filter(r -> r.startsWith("POST /display_ads ")).findFirst().get();
        // The form is URL-decoded before it is stored, so plain text can be matched; "us" is the
        // country ISO that launch() gives the telephony service.
        assertTrue(adsRequest, adsRequest.contains("package_name=" + PACKAGE) && adsRequest.contains("country=us"));
        MitGridAds ads = activity.mitGridAds;
        assertEquals("Snow Photo Editor", ads.arrMainPageAdData.get(0).getApp_name());
        assertEquals("com.example.giftcards", ads.arrExitAppAdData.get(0).getPackage_name());
        assertEquals(1, ads.arrSettingAppAdData.size());
        assertEquals(3, ads.arrTrendingAppAdData.size());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.layout_adstext).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.no_internet_layout).getVisibility());
        // The sample data has three trending entries, so the grid is expected to show three cells,
        // and cell index 2 is the third app.
        assertEquals(3, grid.getChildCount());
        assertEquals("Jingle Ringtones", ((TextView) grid.getChildAt(2).findViewById(R.id.txt_grid_appname)).getText());
        assertTrue(iconsShown(grid));
    }

    @Test
    public void withoutNetworkShowsTheMessageAndRequestsNothing() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // A null active network info makes the connectivity manager report that no network is
        // connected.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        TrendingAppActivity activity = launch();
        await(() -> ShadowToast.getTextOfLatestToast() != null);
        // The toast only proves the offline branch ran; the extra half second gives any request
        // that was sent anyway time to reach the server, so the empty check below cannot pass too
        // early.
        Thread.sleep(500);

        assertEquals(View.VISIBLE, activity.findViewById(R.id.no_internet_layout).getVisibility());
        assertEquals("No Internet Connection", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, activity.findViewById(R.id.ads_gridview).getVisibility());
        assertTrue(AdService.REQUESTS.isEmpty());
    }

    @Test
    public void aMissingKeyKeepsWhatWasParsedBeforeIt() throws Exception {
        server.stop(0);
        File data = folder.newFile("ads.json");
        // Three places; the second place's second ad, "C", has a name but no package_name or icon.
        Files.writeString(data.toPath(), "{\"places\":[{\"id\":\"1\",\"ads\":[{\"name\":\"A\",\"package_name\":\"a\",\"icon\":\"i\"}]},"
                + "{\"id\":\"7\",\"ads\":[{\"name\":\"B\",\"package_name\":\"b\",\"icon\":\"i\"},{\"name\":\"C\"}]},"
                + "{\"id\":\"2\",\"ads\":[{\"name\":\"D\",\"package_name\":\"d\",\"icon\":\"i\"}]}]}");
        server = serve(data.getPath());
        TrendingAppActivity activity = launch();
        await(() -> !activity.mitGridAds.arrMainPageAdData.isEmpty());

        // The test expects A and B to be kept, nothing after C to be kept (trending holds only B
        // and the exit list stays empty), and the grid to stay hidden.
        assertEquals(1, activity.mitGridAds.arrMainPageAdData.size());
        assertEquals("B", activity.mitGridAds.arrTrendingAppAdData.get(0).getApp_name());
        assertEquals(1, activity.mitGridAds.arrTrendingAppAdData.size());
        assertTrue(activity.mitGridAds.arrExitAppAdData.isEmpty());
        assertEquals(View.GONE, activity.findViewById(R.id.ads_gridview).getVisibility());
    }

    @Test
    public void aFailedRequestLeavesTheListsEmpty() throws Exception {
        // With the server stopped before launch, the ad request cannot connect and has to take the
        // error path.
        server.stop(0);
        TrendingAppActivity activity = launch();
        await(() -> !ShadowLog.getLogsForTag("Error Grid Ads").isEmpty());

        // Exactly one entry is expected, so the failure is logged once and not retried with more
        // logging.
        assertEquals(1, ShadowLog.getLogsForTag("Error Grid Ads").size());
        assertTrue(activity.mitGridAds.arrMainPageAdData.isEmpty());
        assertTrue(activity.mitGridAds.arrTrendingAppAdData.isEmpty());
        assertEquals(View.GONE, activity.findViewById(R.id.ads_gridview).getVisibility());
    }

    private static TrendingAppActivity launchAndTapTheSecondApp() throws Exception {
        TrendingAppActivity activity = launch();
        GridView grid = activity.findViewById(R.id.ads_gridview);
        await(() -> grid.getChildCount() == 3);
        // Clicks position 1 with id 1, the second cell, whose app in the sample data is
        // com.example.snowfall.
        grid.performItemClick(grid.getChildAt(1), 1, 1);
        return activity;
    }

    @Test
    public void tappingAnAppOpensItsStorePage() throws Exception {
        TrendingAppActivity activity = launchAndTapTheSecondApp();

        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        // The expected link joins the tapped app's package and this app's package as referrer,
        // with the "&&" exactly as written here.
        assertEquals("market://details?id=com.example.snowfall&&referrer=" + PACKAGE, store.getDataString());
    }

    @Test
    public void withoutAStoreAppATapOpensTheStoreWebPage() throws Exception {
        // With checkActivities on, starting an intent that no activity resolves throws
        // ActivityNotFoundException; only the https page gets a resolver (a made-up browser), so
        // the market link cannot open.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.example.snowfall&&referrer=" + PACKAGE));
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "com.example.browser";
        browser.activityInfo.name = "com.example.browser.Browser";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(web, browser);
        TrendingAppActivity activity = launchAndTapTheSecondApp();

        assertEquals(web.getData(), shadowOf(activity).getNextStartedActivity().getData());
    }

    @Test
    public void theBackControlFinishesTheScreen() throws Exception {
        TrendingAppActivity activity = launch();
        activity.findViewById(R.id.btn_Adsback).performClick();

        // Clicking back is expected to call finish on the activity.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void thePrivacyLinkOpensThePolicyPage() throws Exception {
        TrendingAppActivity activity = launch();
        activity.findViewById(R.id.privacy).performClick();

        Intent policy = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, policy.getAction());
        assertEquals(activity.getString(R.string.privacy_policy_url), policy.getDataString());
    }

    @Test
    public void theInstallIsCountedOnceWhileAdsAreFetchedOnEveryLaunch() throws Exception {
        TrendingAppActivity first = launch();
        // Waiting for both conditions ensures the first launch's install request has arrived
        // before the second launch, so a late request cannot be counted against the second one.
        await(() -> requests("/download_app") == 1 && !first.mitGridAds.arrTrendingAppAdData.isEmpty());
        TrendingAppActivity second = launch();
        await(() -> !second.mitGridAds.arrTrendingAppAdData.isEmpty());

        assertEquals(2, requests("/display_ads"));
        assertEquals(1, requests("/download_app"));
        // The form is exactly the package field followed by a trailing "&".
        assertTrue(AdService.REQUESTS.contains("POST /download_app package_name=" + PACKAGE + "&"));
        // The flag stored under install_pref in preferences named after the package is what the
        // second launch is expected to read to skip the install request.
        assertTrue(RuntimeEnvironment.getApplication().getSharedPreferences(PACKAGE, Context.MODE_PRIVATE)
                .getBoolean("install_pref", false));
    }

    @Test
    public void theTextViewsUseTheAssetFontAndThePrivacyLinkIsUnderlined() throws Exception {
        TrendingAppActivity activity = launch();
        UnderlineTextView privacy = activity.findViewById(R.id.privacy);
        // The heading is taken as the first child of the trending text layout.
        TextView heading = (TextView) ((ViewGroup) activity.findViewById(R.id.layout_adstext)).getChildAt(0);

        Spanned text = (Spanned) privacy.getText();
        UnderlineSpan[] underlines = text.getSpans(0, text.length(), UnderlineSpan.class);
        assertEquals(1, underlines.length);
        assertEquals(0, text.getSpanStart(underlines[0]));
        // One span from index 0 to the text's end means the whole privacy text is underlined, not
        // just part of it.
        assertEquals(text.length(), text.getSpanEnd(underlines[0]));
        // Both views are expected to use the typeface built from this asset font file.
        Typeface font = Typeface.createFromAsset(activity.getAssets(), "Typo Quik Bold_Demo.otf");
        assertEquals(font, privacy.getTypeface());
        assertEquals(font, heading.getTypeface());
    }
}
