package com.meltario.unity.meltarioUnityPlugin5;

import android.app.Activity;

import net.gree.reward.sdk.GreeAdsReward;

final class meltarioUnityPlugin5Controller$5 implements Runnable {
    final Activity activity;
    final String campaignId;
    final String advertisement;
    final String callbackURL;
    final String identifier;

    meltarioUnityPlugin5Controller$5(Activity activity, String campaignId, String advertisement, String callbackURL, String identifier) {
        this.activity = activity;
        this.campaignId = campaignId;
        this.advertisement = advertisement;
        this.callbackURL = callbackURL;
        this.identifier = identifier;
    }

    /**
     * Holds its arguments until run, including the Activity, then forwards them unchanged to
     * GreeAdsReward.sendAction.
     */
    @Override public void run() {
        GreeAdsReward.sendAction(this.activity, this.campaignId, this.advertisement, this.callbackURL, this.identifier);
    }
}
