/*
 * Robolectric tests that drive GameActivity the way its web page and ZenvoNoSDK would, and check
 * what the app sends back. Helpers start a new activity, reach its WebView through the shadow,
 * call methods on the "zenvono_sdk" JavaScript bridge by reflection, drain the main looper, and
 * read the last loaded URL. The app answers the page by loading "javascript:callback({...})" URLs.
 * SDK events are played through ZenvoNoSDK.listener, the listener the activity passed to sdkInit.
 * A temporary SecurityManager turns System.exit into an exception so a test can check that the app
 * ends. The SDK's static paid flag is reset after each test.
 */
package com.syvotor.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.syvotor.app.utils.FileUtils;
import com.zenvono.pay.ZenvoNoSDK;
import com.zenvono.pay.inter.ZenvoNoSDKListener;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.security.Permission;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class GameActivityTest {
    /**
     * The activity loads this base plus "<pid>-<channelId>". With the appId 1001 and channel 8
     * seen in initData, the default URL is GAME_URL + "1001-8".
     */
    private static final String GAME_URL = "https://h5game.example/";

    @After
    public void unpaid() {
        // paid is static in ZenvoNoSDK, so without this reset a test that sets it would make every
        // later payment succeed.
        ZenvoNoSDK.setPaid(false);
    }

    private static GameActivity start() {
        // setup() runs create, start and resume. Each call builds a new activity, which is how a
        // test stands for a restart.
        return Robolectric.buildActivity(GameActivity.class).setup().get();
    }

    private static ShadowWebView web(GameActivity a) {
        return shadowOf(a.mWebView);
    }

    private static String lastUrl(GameActivity a) {
        // Gives null when nothing was loaded, as in the no-network case.
        return web(a).getLastLoadedUrl();
    }

    /** Calls the page's bridge `zenvono_sdk` as the page would, then runs what it posted. */
    private static Object call(GameActivity a, String name, Object... args) throws Throwable {
        Object bridge = web(a).getJavascriptInterface("zenvono_sdk");
        // Methods are matched by name and argument count only. Arguments are passed as given, so
        // ints must arrive boxed to fit int parameters.
        for (Method m : bridge.getClass().getDeclaredMethods()) {
            if (m.getName().equals(name) && m.getParameterCount() == args.length) {
                m.setAccessible(true);
                try {
                    Object result = m.invoke(bridge, args);
                    // The bridge posts its work to the main thread, so the looper is drained
                    // before the test checks the result or the last URL.
                    shadowOf(Looper.getMainLooper()).idle();
                    return result;
                } catch (InvocationTargetException e) {
                    // The target's own exception is rethrown, so a trapped System.exit reaches
                    // assertExits as a SecurityException rather than wrapped.
                    throw e.getCause();
                }
            }
        }
        throw new NoSuchMethodException(name);
    }

    /** The page finished loading: the app acts 200 ms later. */
    private static void finishPage(GameActivity a) {
        web(a).getWebViewClient().onPageFinished(a.mWebView, lastUrl(a));
        // The clock advances by exactly 200 ms, so work that is due by then runs and later work
        // does not.
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
    }

    private static String callback(String name, String msg) {
        // Example: callback("onLoginFailure", "denied") gives
        // javascript:callback({"callback":"onLoginFailure","msg":"denied"}). A null msg drops the
        // msg key. Values are inserted without escaping.
        return "javascript:callback({\"callback\":\"" + name + "\"" + (msg == null ? "" : ",\"msg\":\"" + msg + "\"") + "})";
    }

    /**
     * Unlike Runnable, this lets lambdas throw checked exceptions such as those from call.
     */
    interface Action {
        void run() throws Throwable;
    }

    /** Runs the action with System.exit trapped, and fails unless it ends the app. */
    private static void assertExits(Action action) throws Throwable {
        SecurityManager old = System.getSecurityManager();
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit");
            }
        });
        try {
            action.run();
            // fail throws an AssertionError, not a SecurityException, so it is not caught below
            // and the test fails.
            fail("the app did not end");
        } catch (SecurityException e) {
            // The message check rejects any other SecurityException the action might throw.
            assertEquals("exit", e.getMessage());
        } finally {
            // The earlier manager is restored even on failure, so the exit trap never outlives
            // this call.
            System.setSecurityManager(old);
        }
    }

    private static boolean loginSent(GameActivity a) {
        // Only the prefix is checked because the openId is a random UUID. The msg is JSON inside a
        // JSON string, so its quotes appear in the URL as \".
        return lastUrl(a).startsWith("javascript:callback({\"callback\":\"onLoginSuccess\",\"msg\":\"{\\\"openId\\\":");
    }

    @Test
    public void startLoadsTheGameWithTheAppIdAndRegistersTheBridge() {
        GameActivity a = start();
        assertEquals(GAME_URL + "1001-8", lastUrl(a));
        assertTrue(a.mWebView.getSettings().getUserAgentString().endsWith("; zenvono_sdk"));
        assertTrue(a.mWebView.getSettings().getJavaScriptEnabled());
        assertTrue(web(a).getJavascriptInterface("zenvono_sdk") != null);
        // The test expects startup to create the h5 cache folder on disk.
        assertTrue(FileUtils.appCache.isDirectory());
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, a.mWebView.getSettings().getMixedContentMode());
    }

    @Test
    public void withoutNetworkTheWarningEndsTheApp() throws Throwable {
        Application app = RuntimeEnvironment.getApplication();
        // With no active network info, the activity should see no connection, load no URL, and
        // show the warning instead.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        GameActivity a = start();
        assertNull(lastUrl(a));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("警告", shadowOf(dialog).getTitle());
        assertEquals("网络不可连接,请检查网络后重进游戏!", shadowOf(dialog).getMessage());
        assertExits(() -> {
            // The negative button is expected to end the app. The looper is drained so that posted
            // work also runs inside the exit trap.
            dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
        });
    }

    @Test
    public void pageLoadingHidesTheSplashAndSendsAnEarlierSignIn() throws Throwable {
        finishPage(start());
        GameActivity a = start();
        web(a).getWebChromeClient().onProgressChanged(a.mWebView, 40);
        // Page progress is expected to reach the top progress bar unchanged.
        assertEquals(40, ((ProgressBar) a.findViewById(R.id.progressBar_top)).getProgress());

        call(a, "login");
        assertEquals(GAME_URL + "1001-8", lastUrl(a));
        finishPage(a);
        assertEquals(View.GONE, a.findViewById(R.id.iv_splash).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.ll_loading).getVisibility());
        assertTrue(loginSent(a));

        // Each method of this proxy returns false, so isForMainFrame() is false and the error
        // stands for a subresource, not the page itself.
        WebResourceRequest sub = (WebResourceRequest) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{WebResourceRequest.class}, (proxy, method, args) -> false);
        web(a).getWebViewClient().onReceivedError(a.mWebView, sub, null);
        Field error = GameActivity.class.getDeclaredField("isPageError");
        error.setAccessible(true);
        // isPageError is private, so it is read by reflection. Even a subresource error is
        // expected to set it.
        assertTrue((Boolean) error.get(a));
    }

    @Test
    public void linksStayInTheWebViewOrGoToTheSystem() {
        GameActivity a = start();
        Application app = RuntimeEnvironment.getApplication();
        // A link on the game's host is loaded in the WebView itself and reported as handled.
        assertTrue(web(a).getWebViewClient().shouldOverrideUrlLoading(a.mWebView, "https://h5game.example/shop"));
        assertEquals("https://h5game.example/shop", lastUrl(a));

        assertTrue(web(a).getWebViewClient().shouldOverrideUrlLoading(a.mWebView, "https://other.example/page"));
        // A link on another host leaves the WebView's last URL unchanged and is handed to the
        // system as a view intent.
        assertEquals("https://h5game.example/shop", lastUrl(a));
        assertEquals("https://other.example/page", shadowOf(app).getNextStartedActivity().getDataString());

        assertTrue(web(a).getWebViewClient().shouldOverrideUrlLoading(a.mWebView, "tel:10086"));
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("tel:10086", intent.getDataString());

        shadowOf(app).checkActivities(true);
        assertTrue(web(a).getWebViewClient().shouldOverrideUrlLoading(a.mWebView, "weixin://pay"));
    }

    @Test
    public void signInFromThePageReachesThePage() throws Throwable {
        GameActivity a = start();
        for (String login : new String[]{"login", "qqLogin", "weiboLogin"}) {
            // Each sign-in follows a page end so that its callback is sent by the time call
            // returns.
            finishPage(a);
            call(a, login);
            assertTrue(login, loginSent(a));
        }
        // ZenvoNoSDK.listener is the activity's own listener, so calling it plays events as the
        // SDK would.
        ZenvoNoSDKListener sdk = ZenvoNoSDK.listener;
        int reloads = web(a).getReloadInvocations();
        sdk.onChangeUser();
        assertTrue(loginSent(a));
        // A user change reported by the SDK is expected to reload the page once.
        assertEquals(reloads + 1, web(a).getReloadInvocations());

        // changeAccount clears the SDK's signed-in flag before calling onChangeUser, unlike the
        // direct call above. Here the page is expected to get an onChangeUser callback and a
        // second reload.
        call(a, "changeUser");
        assertEquals(callback("onChangeUser", null), lastUrl(a));
        assertEquals(reloads + 2, web(a).getReloadInvocations());

        sdk.onLoginFailure("denied");
        assertEquals(callback("onLoginFailure", "denied"), lastUrl(a));
        sdk.onLoginCancel();
        assertEquals(callback("onLoginCancel", null), lastUrl(a));
        assertExits(sdk::onLogout);
        // The onLogout callback is sent before the app ends, so it is still the last loaded URL.
        assertEquals(callback("onLogout", null), lastUrl(a));
        assertTrue(a.isFinishing());
    }

    @Test
    public void paymentFromThePageReachesTheSdkAndItsAnswerThePage() throws Throwable {
        GameActivity a = start();
        ShadowLog.clear();
        // Arguments are order id, amount, goods name, goods description and notify URL.
        call(a, "pay", "A1", "6", "gem", "100 gems", "https://h5game.example/notify");
        String log = ShadowLog.getLogsForTag("ZenvoNoSDK").get(0).msg;
        // ZenvoNoSDK logs the amount as it receives it, so "6" showing as "6.00" means the
        // activity formats amounts to two decimals.
        assertTrue(log, log.startsWith("pay A1 6.00 gem as "));
        // ZenvoNoSDK builds the id as appId-millis-count. It is unknown in advance, so it is read
        // from the log and then expected in the failure callback.
        String sdkOrderId = log.substring("pay A1 6.00 gem as ".length());
        assertEquals(callback("onPayFailure", sdkOrderId), lastUrl(a));

        ZenvoNoSDK.setPaid(true);
        call(a, "pay", "A2", "0.5", "gem", "50 gems", "https://h5game.example/notify");
        // With paid set, the same id shape comes back in onPaySuccess, so only the "1001-" prefix
        // can be fixed.
        assertTrue(lastUrl(a).startsWith("javascript:callback({\"callback\":\"onPaySuccess\",\"msg\":\"1001-"));
    }

    @Test
    public void roleDataReachesTheSdk() throws Throwable {
        GameActivity a = start();
        ShadowLog.clear();
        // The level is passed as a boxed Integer that reflection unboxes for the int parameter.
        call(a, "setRoleData", "r9", "Hero", 3, "z1", "Zone One");
        call(a, "roleUpgrade", 4, "Lv4");
        assertEquals("role r9 Hero level 3 in z1 Zone One", ShadowLog.getLogsForTag("ZenvoNoSDK").get(0).msg);
        // roleUpgrade reuses the id and name kept by setRoleData, so the role must be set first
        // for r9 Hero to appear.
        assertEquals("role r9 Hero level 4 Lv4", ShadowLog.getLogsForTag("ZenvoNoSDK").get(1).msg);
    }

    @Test
    public void tokensAreKeptPerAppIdAcrossRestarts() throws Throwable {
        call(start(), "setToken", "g1", "tok-1");
        GameActivity again = start();
        // The token outlives the activity that stored it, because it is read back on a new start.
        assertEquals("tok-1", call(again, "getToken", "g1"));
        // A key never stored is expected to give an empty string, not null.
        assertEquals("", call(again, "getToken", "g2"));
    }

    @Test
    public void thePagesPidOpensTheNextStart() throws Throwable {
        GameActivity a = start();
        // The default pid is the appId, which gives the 1001 in the default game URL.
        assertEquals("1001", call(a, "getDefPid"));
        assertEquals("{\"appId\":\"1001\",\"channelId\":\"8\"}", call(a, "initData"));
        call(a, "sendPid", "7");
        // After sendPid, ZenvoNoSDK stores the pid in its cache, and the next start puts "7" where
        // "1001" was in the URL.
        assertEquals(GAME_URL + "7-8", lastUrl(start()));
    }

    @Test
    public void callAppRunsOnlyPublicStringMethods() throws Throwable {
        GameActivity a = start();
        // callApp runs the activity method named by its first argument, with the second argument
        // as input. showToast is expected to use the long duration.
        call(a, "callApp", "showToast", "hi");
        assertEquals("hi", ShadowToast.getTextOfLatestToast());
        assertEquals(Toast.LENGTH_LONG, ShadowToast.getLatestToast().getDuration());
        call(a, "callApp", "showShortToast", "short");
        assertEquals(Toast.LENGTH_SHORT, ShadowToast.getLatestToast().getDuration());
        call(a, "callApp", "noSuchMethod", "x");
        // An unknown method name is expected to do nothing, so the count stays at the two earlier
        // toasts.
        assertEquals(2, ShadowToast.shownToastCount());
    }

    @Test
    public void quitAppEndsTheApp() throws Throwable {
        GameActivity a = start();
        assertExits(() -> call(a, "quitApp"));
        // The activity is expected to be finishing before System.exit is reached.
        assertTrue(a.isFinishing());
    }

    @Test
    public void shareAndServiceOpenTheSdksPages() throws Throwable {
        GameActivity a = start();
        Application app = RuntimeEnvironment.getApplication();
        call(a, "nativeShare", "https://h5game.example/i.png", "https://h5game.example/s");
        Intent share = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        // ZenvoNoSDK.share sends the share URL as the text of an ACTION_SEND intent.
        assertEquals("https://h5game.example/s", share.getStringExtra(Intent.EXTRA_TEXT));
        call(a, "startService", "https://h5game.example/help");
        Intent service = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, service.getAction());
        assertEquals("https://h5game.example/help", service.getDataString());
    }

    @Test
    public void theSdksEventsReachThePage() {
        GameActivity a = start();
        ZenvoNoSDKListener sdk = ZenvoNoSDK.listener;
        sdk.onInitFailure("no init");
        assertEquals(callback("onInitFailure", "no init"), lastUrl(a));
        sdk.onPreventWallowQuery("adult");
        assertEquals(callback("onPreventWallowQuery", "adult"), lastUrl(a));
        sdk.onRealNameRegister("done");
        assertEquals(callback("onRealNameRegister", "done"), lastUrl(a));
        sdk.onPayBegin("o1");
        assertEquals(callback("onPayBegin", "o1"), lastUrl(a));
        sdk.onPayUnderway("o1");
        assertEquals(callback("onPayUnderway", "o1"), lastUrl(a));
        sdk.onPayCancel();
        assertEquals(callback("onPayCancel", null), lastUrl(a));
        sdk.onSendUserInfo("{\"nick\":\"ann\"}");
        // User info is not wrapped in callback. It goes to sendUserInfo as raw JSON, without
        // quotes.
        assertEquals("javascript:sendUserInfo({\"nick\":\"ann\"})", lastUrl(a));
        sdk.onReload();
        // The reload is expected to be posted, so the looper is drained before the reload count is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, web(a).getReloadInvocations());
    }

    @Test
    public void backGoesBackOnlyWithHistory() {
        GameActivity a = start();
        a.onBackPressed();
        // With no history, back must not call goBack.
        assertEquals(0, web(a).getGoBackInvocations());
        web(a).setCanGoBack(true);
        a.onBackPressed();
        assertEquals(1, web(a).getGoBackInvocations());
    }
}
