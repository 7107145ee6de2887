/*
 * Starts GameActivity once under Robolectric and prints the URL it loaded, its WebView user agent,
 * and whether the zenvono_sdk bridge was registered. It asserts nothing, so it passes whenever
 * startup does not throw.
 */
package com.syvotor.app;

import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

/** The start, as Android's launcher does it: the manifest's Application, then GameActivity. */
@RunWith(RobolectricTestRunner.class)
public class Launch {
    @Test
    public void start() {
        GameActivity activity = Robolectric.buildActivity(GameActivity.class).setup().get();
        ShadowWebView web = shadowOf(activity.mWebView);
        System.out.println("URL loaded: " + web.getLastLoadedUrl());
        System.out.println("User agent: " + activity.mWebView.getSettings().getUserAgentString());
        System.out.println("Bridge zenvono_sdk registered: " + (web.getJavascriptInterface("zenvono_sdk") != null));
    }
}
