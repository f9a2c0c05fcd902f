/*
 * The pay screen's points-rules link opens a screen whose WebView loads a page from the test
 * server.
 */
package com.telratra.salon.ui.activity.post;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import com.telratra.salon.R;

import org.junit.Test;

/** The pay screen's "how to earn points" opens the server's rules page. */
public class HowToEarnIntegralActivityTest extends ConsultTest {

    @Test
    public void theRulesPageComesFromTheServer() {
        ConfirmPayIntegralActivity pay = payScreen(DOCTOR, "请教：胸腔积液");
        click(pay, R.id.how_to_earn_integral_tv);
        HowToEarnIntegralActivity rules = opened(pay, HowToEarnIntegralActivity.class);
        // The expected URL is the server base plus "/integral/index", so a change of host or path
        // fails this check.
        assertEquals(server.url() + "/integral/index", shadowOf((WebView) rules.findViewById(R.id.webView)).getLastLoadedUrl());
    }
}
