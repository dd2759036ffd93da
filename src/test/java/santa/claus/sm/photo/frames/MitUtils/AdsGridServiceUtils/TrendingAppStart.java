/*
 * Gives the tests their shared steps: serve starts the HTTP server on a free port and publishes
 * its URL in a system property, launch starts the launcher activity, await pumps the main looper
 * while background threads work, and iconsShown reports when a grid is fully drawn. serve must run
 * before launch, because the app reads the service URL and the country only while it starts. The
 * start test chains all four steps and prints the screen's state.
 */
package santa.claus.sm.photo.frames.MitUtils.AdsGridServiceUtils;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.sun.net.httpserver.HttpServer;

import java.nio.file.Paths;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import adservice.AdService;
import santa.claus.sm.photo.frames.R;

/**
 * Starts the app as its host does: the launcher activity from the manifest, under Robolectric,
 * against the ad service stand-in fed the data file named by -Dads.data. It prints what the
 * screen shows. The tests start the app the same way.
 */
@RunWith(RobolectricTestRunner.class)
public class TrendingAppStart {

    // Starts the ad service stand-in and points the native stand-in's setting at it.
    static HttpServer serve(String dataFile) throws Exception {
        // Port 0 lets the operating system pick a free port, so the real port is read back from
        // the bound address.
        HttpServer server = AdService.start(0, Paths.get(dataFile));
        System.setProperty("ads.service.url", "http://127.0.0.1:" + server.getAddress().getPort() + "/");
        return server;
    }

    @SuppressWarnings("unchecked")
    static TrendingAppActivity launch() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // Set before the activity is built, so the ad request it sends carries country=us.
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setNetworkCountryIso("us");
        // Taking the launcher activity from the manifest means a test runs whatever activity the
        // app really opens first.
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Class<?> activity = Class.forName(intent.getComponent().getClassName());
        // The cast is unchecked; if the launcher activity is not a TrendingAppActivity, the return
        // throws ClassCastException. setup() drives the activity through create, start and resume
        // and makes it visible.
        return Robolectric.buildActivity((Class<TrendingAppActivity>) activity, intent).setup().get();
    }

    // Runs the main thread, as the device would, until done holds or ten seconds have passed.
    static void await(BooleanSupplier done) throws InterruptedException {
        // At most 100 rounds of 100 ms, so 10 seconds; on timeout it returns quietly and the
        // caller's assertions report the failure.
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            // The real sleep lets Volley's background network threads make progress, and idleFor
            // then runs the main-thread callbacks they posted, such as delivered responses and
            // decoded bitmaps.
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    static boolean iconsShown(GridView grid) {
        for (int i = 0; i < grid.getChildCount(); i++) {
            if (((NetworkImageView) grid.getChildAt(i).findViewById(R.id.appicon)).getDrawable() == null) {
                return false;
            }
        }
        // An empty grid counts as not shown, so await does not stop before any cell exists.
        return grid.getChildCount() > 0;
    }

    @Test
    public void start() throws Exception {
        // The data file comes from the ads.data system property and falls back to the sample file.
        HttpServer server = serve(System.getProperty("ads.data", "stubs/data/ads.json"));
        TrendingAppActivity activity = launch();
        GridView grid = activity.findViewById(R.id.ads_gridview);
        await(() -> iconsShown(grid));
        System.out.println("No internet message shown: " + shown(activity, R.id.no_internet_layout));
        System.out.println("Trending heading shown: " + shown(activity, R.id.layout_adstext));
        for (int i = 0; i < grid.getChildCount(); i++) {
            ViewGroup cell = (ViewGroup) grid.getChildAt(i);
            System.out.println("Cell " + i + ": " + ((TextView) cell.findViewById(R.id.txt_grid_appname)).getText()
                    + ", icon " + (((NetworkImageView) cell.findViewById(R.id.appicon)).getDrawable() != null ? "shown" : "missing"));
        }
        server.stop(0);
    }

    private static boolean shown(TrendingAppActivity activity, int id) {
        return activity.findViewById(id).getVisibility() == View.VISIBLE;
    }
}
