// Stand-in for the GREE Ads Reward SDK (an ad service, not rebuilt here): it logs what it is given
// and does nothing more.
package net.gree.reward.sdk;

import android.app.Activity;
import android.util.Log;

public class GreeAdsReward {
    private static final String TAG = "GreeAdsReward";

    public static void setAppInfo(String siteId, String siteKey, boolean useSandbox) {
        Log.d(TAG, "setAppInfo siteId=" + siteId + " siteKey=" + siteKey + " useSandbox=" + useSandbox);
    }

    public static void sendAction(Activity activity, String campaignId, String advertisement, String callbackURL, String identifier) {
        Log.d(TAG, "sendAction activity=" + activity.getClass().getSimpleName() + " campaignId=" + campaignId
                + " advertisement=" + advertisement + " callbackURL=" + callbackURL + " identifier=" + identifier);
    }
}
