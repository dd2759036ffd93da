/*
 * Fetches ad listings from a remote service and sorts them into four lists by placement id, then
 * notifies a listener once for each placement it fills. The base URL comes from the native library
 * through LoadMakSekure, and the country comes from the telephony network ISO. setAdsGridContent
 * sends a download-counter POST on the first run only, then a POST for the ads. The ads response
 * is parsed by setGridAdsResponse, which adds entries to the lists for ids 1, 2, 4 and 7 and calls
 * onMitGridLoading after each one. The lists are only ever added to, so each further load adds its
 * entries again.
 */
package santa.claus.sm.photo.frames.MitUtils.AdsGridServiceUtils;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import santa.claus.sm.photo.frames.MitUtils.LoadMakSekure;

public class MitGridAds {

    Activity mContext;
    /**
     * Key of the install flag, kept in a preferences file named after the app package.
     */
    private static String INSTALL_PREF = "install_pref";
    private int success = 0;
    private String result = "";
    private String clickedpackagename = "";
    /**
     * Filled from the response by place id: 1 into main page, 2 into exit, 4 into setting and 7
     * into trending. They are public so the listener can read them when it is called back.
     */
    public ArrayList<AdsDataGetSet> arrMainPageAdData, arrExitAppAdData, arrSettingAppAdData, arrTrendingAppAdData;
    String countryCodeValue;
    private LoadMakSekure loadMakSekure;
    private String APP_URL = "";
    /**
     * Called with no arguments, so the listener must read the public lists to see what was loaded.
     */
    public OnMitAdsLoad onMitAdsLoad;

    public interface OnMitAdsLoad {
        void onMitGridLoading();
    }

    public void setListener(OnMitAdsLoad onMitAdsLoad) {
        this.onMitAdsLoad = onMitAdsLoad;
    }

    /**
     * Reads the network country ISO for the request and gets the base URL from the native library.
     * Loading starts at once when ConnectionDetector reports a connection; otherwise nothing is
     * requested until setAdsGridContent is called.
     */
    public MitGridAds(Activity mContext) {

        this.mContext = mContext;
        TelephonyManager telephonyManager = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
        // Sent as given in the country parameter, and it may be empty when no mobile network is
        // registered.
        countryCodeValue = telephonyManager.getNetworkCountryIso();
        Log.e("TAG", "Country Code: " + countryCodeValue);

        loadMakSekure = new LoadMakSekure(mContext);
        APP_URL = loadMakSekure.MitAdsService();

        arrMainPageAdData = new ArrayList<>();
        arrSettingAppAdData = new ArrayList<>();
        arrExitAppAdData = new ArrayList<>();
        arrTrendingAppAdData = new ArrayList<>();

        // The field is still null here, so this call leaves it null. The listener comes from the
        // instanceof check below or from a later setListener call.
        setListener(onMitAdsLoad);

        // A listener must be in place before a response arrives, because the show methods call it
        // without checking for null.
        if (mContext instanceof OnMitAdsLoad) {
            onMitAdsLoad = (OnMitAdsLoad) mContext;
        }

        // Loads only when online. When offline, ConnectionDetector has already posted its toast,
        // and nothing is fetched until setAdsGridContent is called.
        if (new ConnectionDetector(mContext).isConnectingToInternet()) {
            setAdsGridContent();
        }
    }

    public void setAdsGridContent() {
        // checkNewInstall returns false only on the first run, so the download counter is sent
        // once until the app's preferences are cleared.
        if (!checkNewInstall()) {
            updateDownloadCounter();
        }
        getAdData();
    }

    // Returns the stored install flag and marks the install as recorded on first run.
    private boolean checkNewInstall() {
        boolean newInstall;
        SharedPreferences preferences = mContext.getSharedPreferences(mContext.getPackageName(), Context.MODE_PRIVATE);

        // Example: on the first run the flag reads false, true is written, and false is returned,
        // so the caller sends the counter; every later run reads true and returns true.
        newInstall = preferences.getBoolean(INSTALL_PREF, false);
        if (!newInstall)
            preferences.edit().putBoolean(INSTALL_PREF, true).apply();
        return newInstall;
    }

    /**
     * The four show methods make the same callback, so the listener cannot tell which placement
     * caused it. A response with all four ids calls it four times.
     */
    private void showMainPageAd() {
        if (arrMainPageAdData != null) {
            onMitAdsLoad.onMitGridLoading();
        }
    }

    private void showTrendingAppAd() {
        if (arrTrendingAppAdData != null) {
            onMitAdsLoad.onMitGridLoading();
        }
    }

    private void showSettingAppAd() {
        if (arrSettingAppAdData != null) {
            onMitAdsLoad.onMitGridLoading();
        }
    }

    private void showExitAppAd() {
        if (arrExitAppAdData != null) {
            onMitAdsLoad.onMitGridLoading();
        }
    }

    private void getAdData() {
        try {
            // The path is joined directly onto the base URL, so the native base URL must already
            // end with a separator.
            String url = APP_URL + AdsStaticData.GETAD_URL;
            StringRequest postRequest = new StringRequest(Request.Method.POST, url,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            setGridAdsResponse(response);
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            // A failed request is only logged, so the lists stay empty and the
                            // listener is never called.
                            Log.e("Error Grid Ads", "==>" + error.getMessage());
                        }
                    }) {
                @Override
                protected Map<String, String> getParams() {
                    Map<String, String> params = new HashMap<String, String>();
                    params.put(AdsStaticData.KEY_PACKAGENAME, mContext.getPackageName());
                    params.put(AdsStaticData.KEY_COUNTRYCODE, countryCodeValue);
                    return params;
                }

                @Override
                public String getBodyContentType() {
                    return AdsStaticData.STR_ADDHEADER;
                }

            };
            AppController.getInstance().addToRequestQueue(postRequest);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Expects {"places":[{"id":..,"ads":[{"name","package_name","icon"}]}]}. A missing key throws
     * JSONException, which ends the parse: entries and callbacks from earlier places remain, and
     * any later places are skipped.
     */
    private void setGridAdsResponse(String response) {
        try {

            JSONObject resobj = new JSONObject(response);
            JSONArray jsonPlacesArray = resobj.getJSONArray("places");
            for (int i = 0; i < jsonPlacesArray.length(); i++) {
                JSONObject jsonPlaceObj = jsonPlacesArray.getJSONObject(i);
                String place_id = jsonPlaceObj.getString("id");

                // Ids are compared as strings, and any id other than 1, 2, 4 or 7 is ignored.
                if (place_id.equalsIgnoreCase("1")) {

                    JSONArray jsonAdsArray = jsonPlaceObj.getJSONArray("ads");
                    for (int j = 0; j < jsonAdsArray.length(); j++) {

                        JSONObject jsonAdsObj = jsonAdsArray.getJSONObject(j);

                        String appname = jsonAdsObj.getString("name");
                        String packagename = jsonAdsObj.getString("package_name");
                        String appicon = jsonAdsObj.getString("icon");

                        AdsDataGetSet adsDataGetSet = new AdsDataGetSet();
                        adsDataGetSet.setApp_name(appname);
                        adsDataGetSet.setPackage_name(packagename);
                        adsDataGetSet.setApp_icon(appicon);

                        arrMainPageAdData.add(adsDataGetSet);
                    }
                    // Called even when this place's ads array is empty, in which case the list is
                    // unchanged.
                    showMainPageAd();
                }

                if (place_id.equalsIgnoreCase("2")) {

                    JSONArray jsonAdsArray = jsonPlaceObj.getJSONArray("ads");
                    for (int j = 0; j < jsonAdsArray.length(); j++) {

                        JSONObject jsonAdsObj = jsonAdsArray.getJSONObject(j);

                        String appname = jsonAdsObj.getString("name");
                        String packagename = jsonAdsObj.getString("package_name");
                        String appicon = jsonAdsObj.getString("icon");

                        AdsDataGetSet adsDataGetSet = new AdsDataGetSet();
                        adsDataGetSet.setApp_name(appname);
                        adsDataGetSet.setPackage_name(packagename);
                        adsDataGetSet.setApp_icon(appicon);

                        arrExitAppAdData.add(adsDataGetSet);
                    }
                    showExitAppAd();
                }

                if (place_id.equalsIgnoreCase("4")) {

                    JSONArray jsonAdsArray = jsonPlaceObj.getJSONArray("ads");
                    for (int j = 0; j < jsonAdsArray.length(); j++) {

                        JSONObject jsonAdsObj = jsonAdsArray.getJSONObject(j);

                        String appname = jsonAdsObj.getString("name");
                        String packagename = jsonAdsObj.getString("package_name");
                        String appicon = jsonAdsObj.getString("icon");

                        AdsDataGetSet adsDataGetSet = new AdsDataGetSet();
                        adsDataGetSet.setApp_name(appname);
                        adsDataGetSet.setPackage_name(packagename);
                        adsDataGetSet.setApp_icon(appicon);

                        arrSettingAppAdData.add(adsDataGetSet);
                    }
                    showSettingAppAd();
                }

                // Id 7 fills the trending list, which TrendingAppActivity shows.
                if (place_id.equalsIgnoreCase("7")) {

                    JSONArray jsonAdsArray = jsonPlaceObj.getJSONArray("ads");
                    for (int j = 0; j < jsonAdsArray.length(); j++) {

                        JSONObject jsonAdsObj = jsonAdsArray.getJSONObject(j);

                        String appname = jsonAdsObj.getString("name");
                        String packagename = jsonAdsObj.getString("package_name");
                        String appicon = jsonAdsObj.getString("icon");

                        AdsDataGetSet adsDataGetSet = new AdsDataGetSet();
                        adsDataGetSet.setApp_name(appname);
                        adsDataGetSet.setPackage_name(packagename);
                        adsDataGetSet.setApp_icon(appicon);

                        arrTrendingAppAdData.add(adsDataGetSet);
                    }
                    showTrendingAppAd();
                }
            }


        } catch (final JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Posts only the package name to the download_app path. The reply is stored in result and
     * logged.
     */
    private void updateDownloadCounter() {

        try {
            String url = APP_URL + "download_app";
            StringRequest postRequest = new StringRequest(Request.Method.POST, url,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            result = response;
                            Log.e("TAG", "Response :" + result);
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                        }
                    }) {
                @Override
                protected Map<String, String> getParams() {
                    Map<String, String> params = new HashMap<String, String>();
                    params.put(AdsStaticData.KEY_PACKAGENAME, mContext.getPackageName());
                    return params;
                }

                @Override
                public String getBodyContentType() {
                    return AdsStaticData.STR_ADDHEADER;
                }
            };

            AppController.getInstance().addToRequestQueue(postRequest);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
