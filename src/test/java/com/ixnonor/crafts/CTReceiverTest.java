/*
 * Robolectric tests that send the install-referrer broadcast to the app's own package. They check
 * the lines logged under the GAv4 tag and the value AppConfig.topicId ends up with.
 */
package com.ixnonor.crafts;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

import java.util.List;
import java.util.stream.Collectors;

import config.AppConfig;
import testsupport.AppTest;

public class CTReceiverTest extends AppTest {

    /**
     * The log is cleared first so each call returns only lines caused by its own broadcast.
     * idle(10) lets the receiver run before the logs are read.
     */
    private List<String> referrerInstall(String referrer) {
        ShadowLog.clear();
        Intent install = new Intent("com.android.vending.INSTALL_REFERRER").setPackage(app.getPackageName());
        if (referrer != null) install.putExtra("referrer", referrer);
        app.sendBroadcast(install);
        idle(10);
        return ShadowLog.getLogsForTag("GAv4").stream().map(l -> l.msg).collect(Collectors.toList());
    }

    @Test
    public void referrerReachesCampaignTracking() {
        // Reset first, so the check below shows that this broadcast set topicId.
        AppConfig.topicId = null;
        List<String> logged = referrerInstall("utm_source%3Dnewsletter%26utm_medium%3Demail");
        // The referrer is logged exactly as received, still URL-encoded.
        assertEquals(List.of("campaign referrer: utm_source%3Dnewsletter%26utm_medium%3Demail"), logged);
        assertEquals(app.getPackageName() + "_" + AppConfig.versionCode, AppConfig.topicId);
    }

    @Test
    public void referrerWithoutSourceIsPassedOnAndMissingOneIsDropped() {
        assertEquals(List.of("campaign referrer: organic"), referrerInstall("organic"));
        // A broadcast with no referrer extra logs nothing at all.
        assertEquals(List.of(), referrerInstall(null));
    }
}
