package com.meltario.unity.meltarioUnityPlugin5;

import net.gree.reward.sdk.GreeAdsReward;

final class meltarioUnityPlugin5Controller$4 implements Runnable {
    final String siteId;
    final String siteKey;
    final boolean useSandbox;

    meltarioUnityPlugin5Controller$4(String siteId, String siteKey, boolean useSandbox) {
        this.siteId = siteId;
        this.siteKey = siteKey;
        this.useSandbox = useSandbox;
    }

    /**
     * Passes the captured site ID, key and sandbox flag to GreeAdsReward when run.
     */
    @Override public void run() {
        GreeAdsReward.setAppInfo(this.siteId, this.siteKey, this.useSandbox);
    }
}
