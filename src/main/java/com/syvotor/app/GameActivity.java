/*
 * Hosts an H5 game in a CacheWebView and bridges it to the payment and login SDK in both
 * directions. onCreate first checks the network, then sets up the WebView and the JS bridge, and
 * then starts SDK init; the game URL is loaded only once init succeeds. The page calls into the
 * app through JsInterface, registered as "zenvono_sdk", and most of those methods hop to the main
 * thread through the shared Handler before calling the SDK. SDK events go back to the page as
 * "javascript:callback({...})" calls built by getJsCallback. isPageFinished, openId and token make
 * up a handshake so that a login that arrives before the page is ready is sent once the page
 * finishes loading.
 */
package com.syvotor.app;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.syvotor.app.utils.FileUtils;
import com.syvotor.app.utils.LogUtil;
import com.zenvono.pay.ZenvoNoSDK;
import com.zenvono.pay.entity.OrderInfo;
import com.zenvono.pay.inter.ZenvoNoSDKListener;
import com.zenvono.pay.utils.ACache;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.text.DecimalFormat;

import org.json.JSONException;
import org.json.JSONObject;

import ren.yale.android.cachewebviewlib.CacheWebView;

public class GameActivity extends Activity {

    public static final String TAG = "GameActivity";

    // 加载h5游戏检测是否加载完成
    private boolean isPageFinished;
    //初始化标识
    private boolean isFirst = true;
    // 该webView主要加载游戏资源,通过传入安锋SDK初始化之后
    CacheWebView mWebView;
    private ProgressBar pb;
    // 主线程Handler
    private Handler handler;
    // 与js交互的回调标识
    private final String CALLBACK = "callback";
    // 与js交互的消息
    private final String MSG = "msg";
    private ImageView iv_splash;
    private LinearLayout ll_loading;
    //联运标识
    private static final String AN_FAN = "zenvono_sdk";
    //缓存pid的key
    public static final String PID = "pid";
    //二级缓存实例
    ACache mACache;

    // 测试游戏地址
    private String GAME_TEST_URL = "file:///android_asset/demo.html";
    // 正式游戏地址，后面加上pid和渠道号
    private String GAME_URL = "https://h5game.example/";
    /**
     * When true, onInitSuccess loads the bundled asset page instead of the remote game URL and
     * adds no pid or channel suffix.
     */
    private boolean isTest = false;
    //登录token
    private String token;
    //登录openId
    private String openId;

    private boolean isPageError = false;

    @Override
    @SuppressLint("SetJavaScriptEnabled")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_game);
        // The same disk cache holds the pid override under PID and the per-appId tokens that the
        // page reads and writes through getToken and setToken.
        mACache = ACache.get(this);
        handler = new Handler();
        // The user agent is then extended with "; zenvono_sdk", the same name the JS interface is
        // registered under, so page scripts can see it in navigator.userAgent.
        mWebView = findViewById(R.id.webview);
        // 1.初始化webView
        //获取之前webView默认的userAgent
        String ua = mWebView.getSettings().getUserAgentString();
        //在之前的基础上加入自定义的值
        mWebView.getSettings().setUserAgentString(ua+"; "+AN_FAN);
        iv_splash = findViewById(R.id.iv_splash);
        pb = findViewById(R.id.progressBar_top);
        ll_loading = findViewById(R.id.ll_loading);
        // 判断网络是否可用
        if (!isNetworkAvailable(getApplication())) {// 网络不可用，请检查网络
            // With no network, nothing else is set up: no WebView clients, no bridge and no SDK
            // init. The dialog cannot be cancelled, so the only way out is its button.
            Dialog alertDialog = new AlertDialog.Builder(this).
                    setTitle("警告").
                    setMessage("网络不可连接,请检查网络后重进游戏!").
                    setNegativeButton("确定",
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Ends the whole process, not just this activity.
                                    System.exit(0);
                                }
                            }).
                    setCancelable(false).create();
            alertDialog.show();
        } else {
            // 2.设置mWebViewClient，处理url跳转、加载完成和加载失败
            mWebView.setWebViewClient(new WebViewClient() {

                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {

                    Log.e(TAG , "加载的url----》》"+url);

                    if(url.startsWith(GAME_URL)){
                        view.loadUrl(url);
                    }else {
                        //游戏地址以外的网址交给系统应用打开
                        try{
                            // If no installed app can handle the URL, startActivity throws, the
                            // exception is swallowed and the navigation is simply dropped.
                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                            startActivity(intent);
                            return true;
                        }catch (Exception e){
                            //避免出现不能打开时应用崩溃
                        }
                    }
                    // Both branches return true, so the WebView never navigates on its own; every
                    // load goes through the explicit loadUrl or the intent above.
                    return true;
                }

                @Override
                @TargetApi(Build.VERSION_CODES.KITKAT)
                public void onPageFinished(WebView view, String url) {
                    super.onPageFinished(view, url);
                    // isPageFinished flips only 200 ms after the page reports it has finished, so
                    // an onLoginSuccess that arrives inside that window stores the credentials,
                    // and this runnable delivers them.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            isPageFinished = true;
                            // The splash image and loading layout are hidden only on the first
                            // finished load; later reloads leave them hidden.
                            if(isFirst){
                                isFirst = false;
                                ll_loading.setVisibility(View.GONE);
                                iv_splash.setVisibility(View.GONE);
                            }
                            // 加载完成后通知h5当前已登录成功
                            if(!TextUtils.isEmpty(openId)){
                                // openId and token are never cleared, so every later page finish,
                                // for example after the reload in onChangeUser, sends
                                // onLoginSuccess to the page again.
                                try {
                                    JSONObject jo = new JSONObject();
                                    jo.put(CALLBACK,"onLoginSuccess");
                                    JSONObject msg = new JSONObject();
                                    msg.put("openId",openId);
                                    msg.put("token",token);
                                    jo.put(MSG,msg.toString());
                                    LogUtil.e(TAG,"onLoginSuccess");
                                    // The page receives
                                    // {"callback":"onLoginSuccess","msg":"{\"openId\":...,\"token\":...}"},
                                    // with msg as a string that the page must parse a second time.
                                    mWebView.loadUrl("javascript:callback("+jo.toString()+")");
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    },200);
                }

                // This overload is called only on API 23 and later, and for failed subresources as
                // well as for the main page.
                @Override
                public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                    super.onReceivedError(view, request, error);
                    LogUtil.e(TAG,"页面加载失败");
                    isPageError = true;
                }
            });
            // 3.进度条加载
            mWebView.setWebChromeClient(new WebChromeClient(){

                @Override
                public void onProgressChanged(WebView webView, int newProgress) {
                    LogUtil.e(TAG,"当前加载进度:" + newProgress);
                    // newProgress runs from 0 to 100 and is passed straight to the top progress
                    // bar.
                    pb.setProgress(newProgress);
                }


            });

            // 4.mWebView设置Js接口,让h5调用app方法
            mWebView.addJavascriptInterface(new JsInterface(), AN_FAN);// 该方法必须调用，否则h5调用app方法不成功
            // 5.mWebView的设置
            initWebViewSettings();
            // 6.初始化安锋SDK,初始化成功后加载h5游戏
            ZenvoNoSDK.sdkInit(this, new ZenvoNoSDKListener() {

                // The pid comes from the cache key PID if it is set, otherwise from the SDK's
                // appId.
                @Override
                public void onInitSuccess(String initData) {

                    //SDK初始化成功，加载h5游戏URl
                    LogUtil.e(TAG,"onInitSuccess");
                    try {
                        //获取缓存的pid
                        String cachePid=mACache.getAsString(PID);
                        String pid="";
                        //如果缓存的pid为空,使用SDK的appId
                        if (TextUtils.isEmpty(cachePid)  ) {
                            pid = ZenvoNoSDK.getAppId();
                        }else {
                            pid=cachePid;
                        }
                        //游戏h5地址
                        String gameUrl = isTest ? GAME_TEST_URL : GAME_URL + pid + "-" + ZenvoNoSDK.getChannelID();
                        mWebView.loadUrl(gameUrl);

                        // Success is only logged; no onInitSuccess callback is sent to the page
                        // here.
                        LogUtil.e(TAG,getJsCallback("onInitSuccess",""));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                /**
                 * 初始化失败回调函数
                 * @desc SDK初始化失败的回调函数
                 * @param errorMsg 错误描述
                 */
                @Override
                public void onInitFailure(String errorMsg) {
                    // The page gets {"callback":"onInitFailure","msg":errorMsg}; if errorMsg is
                    // empty, msg is left out.
                    try {
                        //通知h5游戏当前初始化失败,并通知H5游戏当前的错误描述
                        mWebView.loadUrl("javascript:callback("+getJsCallback("onInitFailure",errorMsg)+")");

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                /**
                 * 登录成功的回调函数
                 * @desc SDK用户登录成功的回调函数
                 * @param openId 用户唯一标识
                 * @param token  登录成功后服务器返回的Token值
                 */
                @Override
                public void onLoginSuccess(String openId, String token) {
                    try {
                        // 判断h5页面是否加载完成
                        if(isPageFinished){
                            // Clearing the flag means a second login in a row, before another page
                            // finish, is stored rather than sent.
                            isPageFinished = false;
                            JSONObject jo = new JSONObject();
                            jo.put(CALLBACK,"onLoginSuccess");
                            JSONObject msg = new JSONObject();
                            msg.put("openId",openId);
                            msg.put("token",token);
                            jo.put(MSG,msg.toString());
                            LogUtil.e(TAG,"onLoginSuccess");
                            //通知h5游戏登录成功的函数
                            mWebView.loadUrl("javascript:callback("+jo.toString()+")");
                        }else{
                            // 记录变量，网页加载完成时，再次返回通知
                            GameActivity.this.openId = openId;
                            // The stored credentials take the place of any earlier ones and stay
                            // in place for the rest of this activity's life.
                            GameActivity.this.token = token;
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                /**
                 * 登录失败回调函数
                 * @desc SDK用户登录失败的回调函数
                 * @param errorMsg 错误描述
                 */
                @Override
                public void onLoginFailure(String errorMsg) {
                    try {
                        //通知h5游戏登录失败的函数
                        mWebView.loadUrl("javascript:callback("+getJsCallback("onLoginFailure",errorMsg)+")");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                /**
                 * 取消登录回调函数
                 */
                @Override
                public void onLoginCancel() {
                    LogUtil.e(TAG,"onLoginCancel");
                    try {
                        //通知h5游戏取消登录
                        mWebView.loadUrl("javascript:callback("+getJsCallback("onLoginCancel","")+")");
                        ZenvoNoSDK.isLogin();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                /**
                 * 切换用户回调函数
                 * @desc SDK切换用户的回调函数
                 */
                @Override
                public void onChangeUser() {
                    try {
                        // The page is told about the switch only when the SDK reports no logged-in
                        // user. In both cases the page reloads, which runs onPageFinished again
                        // and resends any stored login.
                        if(!ZenvoNoSDK.isLogin()){
                            //未登录时通知h5游戏切换用户
                            mWebView.loadUrl("javascript:callback("+getJsCallback("onChangeUser","")+")");
                        }
                        mWebView.reload();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onLogout() {
                    try {
                        //通知h5游戏当前退出登录
                        mWebView.loadUrl("javascript:callback("+getJsCallback("onLogout","")+")");
                        // The process exits right after the logout script is queued.
                        finish();
                        System.exit(0);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                /**
                 * 防沉迷查询回调函数
                 * @desc 防沉迷查询回调函数
                 * @param msg 返回内容
                 */
                @Override
                public void onPreventWallowQuery(String msg) {
                    try {
                        // Anti-addiction and real-name results are passed through as the msg
                        // string without change.
                        mWebView.loadUrl("javascript:callback("+getJsCallback("onPreventWallowQuery",msg)+")");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onRealNameRegister(String msg) {
                    try {
                        mWebView.loadUrl("javascript:callback("+getJsCallback("onRealNameRegister",msg)+")");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                /**
                 * 支付成功回调函数
                 * @desc SDK支付成功回调函数
                 * @param sdkOrderId SDK账单ID
                 */
                @Override
                public void onPaySuccess(String sdkOrderId) {
                    try {
                        // The SDK order id becomes msg, as in
                        // {"callback":"onPaySuccess","msg":"<sdkOrderId>"}. A null or empty id
                        // leaves msg out.
                        mWebView.loadUrl("javascript:callback("+getJsCallback("onPaySuccess",sdkOrderId)+")");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                /**
                 * 支付失败回调函数
                 * @desc SDK支付失败回调函数
                 * @param sdkOrderId SDK账单ID
                 */
                @Override
                public void onPayFailure(String sdkOrderId) {
                    try {
                        mWebView.loadUrl("javascript:callback("+getJsCallback("onPayFailure",sdkOrderId)+")");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onPayCancel() {
                    try {
                        // Cancellation has no payload, so the page gets just
                        // {"callback":"onPayCancel"}.
                        mWebView.loadUrl("javascript:callback("+getJsCallback("onPayCancel","")+")");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onPayBegin(String sdkOrderId) {
                    try {
                        mWebView.loadUrl("javascript:callback("+getJsCallback("onPayBegin",sdkOrderId)+")");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onPayUnderway(String sdkOrderId) {
                    try {
                        mWebView.loadUrl("javascript:callback("+getJsCallback("onPayUnderway",sdkOrderId)+")");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                /**
                 * 用户信息回调函数
                 * @desc 用户信息回调函数
                 * @param userInfoJson 用户信息
                 */
                @Override
                public void onSendUserInfo(final String userInfoJson) {
                    LogUtil.e(TAG,"userInfoJson:"+userInfoJson);
                    try {
                        // userInfoJson is pasted into the script as it is, so it must be a valid
                        // JavaScript expression, such as a JSON object literal, or the call fails
                        // in the page.
                        mWebView.loadUrl("javascript:sendUserInfo("+userInfoJson+")");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onReload() {
                    LogUtil.e(TAG,"onReload");
                    // Posted to the main-thread Handler, so this callback can come from any
                    // thread.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            mWebView.reload();
                        }
                    });
                }
            });
        }
    }

    /**
     * 初始化设置webView的一些属性
     */
    @SuppressLint("SetJavaScriptEnabled")
    @SuppressWarnings("deprecation")
    private void initWebViewSettings() {
        // Called from onCreate only after the network check has passed and the JS bridge is
        // registered, and before any URL is loaded.
        WebSettings webSetting = mWebView.getSettings();
        // 1.支持javascript
        webSetting.setJavaScriptEnabled(true);
        // 2.JavaScript可以打开新的窗口
        webSetting.setJavaScriptCanOpenWindowsAutomatically(true);
        // 3.开启DOM storage
        webSetting.setDomStorageEnabled(true);
        // 4.file域
        webSetting.setAllowFileAccess(true);
        // 5.缩放至屏幕大小
        webSetting.setLoadWithOverviewMode(true);
        // 6.content URL
        webSetting.setAllowContentAccess(true);
        // 7.布局算法,采用单列布局算法
        webSetting.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        // 8.是否使用内置缩放控件
        webSetting.setBuiltInZoomControls(false);
        // 9.是否支持缩放
        webSetting.setSupportZoom(false);
        webSetting.setUseWideViewPort(true);
        webSetting.setSupportMultipleWindows(false);
        webSetting.setGeolocationEnabled(true);
        //Web Storage和缓存文件存储的路径
        LogUtil.e(TAG,"CachePath："+FileUtils.appCache.getAbsolutePath());
        LogUtil.e(TAG,"dataCache："+FileUtils.dataCache.getAbsolutePath());
        // Web storage goes to the same appCache directory that Application gives to CacheWebView,
        // and databases go to dataCache.
        webSetting.setAppCachePath(FileUtils.appCache.getAbsolutePath());
        webSetting.setDatabasePath(FileUtils.dataCache.getAbsolutePath());
        // 10.缓存
        // 开启 database storage API 功能
        webSetting.setDatabaseEnabled(true);
        // 开启Application Cache功能
        webSetting.setAppCacheEnabled(true);
        // 根据网络状况获取缓存的策略
        if (isNetworkAvailable(this)) {
            // The mode is chosen once, from the network state at setup time. Since onCreate
            // reaches this only after finding a network, cache-only mode applies only if the
            // connection drops between the two checks.
            webSetting.setCacheMode(WebSettings.LOAD_DEFAULT);// 根据cache-control决定是否从网络上取数据
        } else {
            webSetting.setCacheMode(WebSettings.LOAD_CACHE_ONLY);// 没网，则从本地获取，即离线加载
        }
        // On API 21 and later, an https page never loads http subresources.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            //设置混合模式:https页面不加载http内容
            webSetting.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }
        // On API 19 and later, remote debugging of the page is turned on and the view draws
        // through a hardware layer; older versions use a software layer.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            //调试模式
            WebView.setWebContentsDebuggingEnabled(true);
            // 11.硬件加速
            mWebView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        } else {
            mWebView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
    }

    /**
     * 获取js交互时的callback
     * @throws JSONException
     */
    private  String getJsCallback(String callback,String msg) throws JSONException{
        // Builds the object literal that goes inside "javascript:callback(...)". For example
        // ("onPayFailure","42") gives {"callback":"onPayFailure","msg":"42"}.
        JSONObject jo = new JSONObject();
        jo.put(CALLBACK, callback);
        // A null or empty msg leaves the key out altogether, so the page must handle a missing
        // msg.
        if(!TextUtils.isEmpty(msg)){
            jo.put(MSG, msg);
        }
        return jo.toString();
    }

    /**
     * Returns true only when a ConnectivityManager exists and its active network reports it is
     * connected; otherwise it returns false.
     */
    public  boolean isNetworkAvailable(Context con) {
        boolean result = false;
        ConnectivityManager cm = (ConnectivityManager) con
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm != null) {
            NetworkInfo netinfo = cm.getActiveNetworkInfo();

            if (netinfo != null && netinfo.isConnected()) {
                result = true;
            }
        }
        return result;
    }

    /**
     * It is public and takes one String, so the page can reach it by name through callApp, for
     * example callApp("showShortToast","hi").
     */
    public void showShortToast(String toast) {
        Toast.makeText(GameActivity.this, toast, Toast.LENGTH_SHORT).show();
    }

    public void showToast(String toast) {
        Toast.makeText(GameActivity.this, toast, Toast.LENGTH_LONG).show();
    }

    /**
     * 点击返回键的处理函数
     */
    @Override
    public void onBackPressed() {
        // Back only moves through WebView history. With no history, super is not called, so the
        // back key does nothing and the activity stays open.
        if (mWebView != null && mWebView.canGoBack()) {
            mWebView.goBack();
        }
    }

    private class JsInterface {
        @JavascriptInterface
        public void login() {
            LogUtil.e(TAG, "Login");
            // login, pay, changeUser, setRoleData, roleUpgrade and callApp post to the Handler
            // made in onCreate on the main thread, so the SDK runs its UI work there.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    ZenvoNoSDK.login(GameActivity.this);
                }
            });
        }

        @JavascriptInterface
        public void pay(final String orderId, final String orderAmount,
                        final String goodsName, final String goodsDesc, final String notifyUrl) {
            LogUtil.e("pay","orderId:"+orderId+",orderAmount:"+orderAmount+",goodsName:"+goodsName+",goodsDesc:"+goodsDesc+",notifyUrl:"+notifyUrl);

            handler.post(new Runnable() {
                @Override
                public void run() {
                    // orderAmount must parse as a number; "600" becomes "600.00" and "9.5" becomes
                    // "9.50", with half-even rounding past two places.
                    DecimalFormat df = new DecimalFormat("0.00");
                    // 格式化为两位小数，如600.00
                    String amount =df.format(Double.parseDouble(orderAmount));
                    // notifyUrl is passed to the SDK separately from the order fields.
                    OrderInfo orderInfo = new OrderInfo(orderId, amount, goodsName, goodsDesc);
                    ZenvoNoSDK.pay(GameActivity.this, orderInfo, notifyUrl);
                }
            });
        }

        @JavascriptInterface
        public void changeUser() {
            LogUtil.e("login", "changeUser");
            handler.post(new Runnable() {
                @Override
                public void run() {
                    ZenvoNoSDK.changeAccount(GameActivity.this);
                }
            });

        }

        @JavascriptInterface
        public void setRoleData(final String roleId, final String roleName,
                                final int roleLevel, final String zoneId, final String zoneName) {
            LogUtil.e("setRoleData", "roleId:"+roleId+",roleName:"+roleName+",roleLevel:"+roleLevel+",zoneId:"+zoneId+",zoneName:"+zoneName);
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // The role fields are sent to the SDK unchanged; roleLevel comes from the page
                    // as a JS number converted to int.
                    ZenvoNoSDK.setRoleData(GameActivity.this, roleId, roleName, roleLevel, zoneId, zoneName);
                }
            });

        }

        @JavascriptInterface
        public void roleUpgrade(final int newLevel, final String newLevelStr) {
            LogUtil.e("setRoleData", "newLevel:"+newLevel+",newLevelStr:"+newLevelStr);
            handler.post(new Runnable() {
                @Override
                public void run() {
                    ZenvoNoSDK.roleUpgrade(GameActivity.this, newLevel, newLevelStr);
                }
            });
        }

        @JavascriptInterface
        public void callApp(final String methodName, final String params) {
            LogUtil.e("callApp", "methodName:" + methodName);
            LogUtil.e("callApp", "params:" + params);
            handler.post(new Runnable() {
                @Override
                public void run() {
                    LogUtil.e("callApp", "methodName:end");
                    // getClass() is the runtime class, and getDeclaredMethod finds only methods
                    // declared on it that take exactly one String. Inherited methods, methods with
                    // other signatures and unknown names throw, and the exception is only printed.
                    try{
                        //获取当前类的字节码类
                        Class clz = GameActivity.this.getClass();
                        //获取本类声明的方法,不包括父类的方法
                        Method method = clz.getDeclaredMethod(methodName,String.class);
						/*
						 * method.setAccessible(boolean flag)
						 * params:flag的取值为true,反射的对象在使用时应该取消 Java 语言访问检查
						 * */
                        if (method != null && Modifier.isPublic(method.getModifiers())) {
                            // Only public methods get this far; params is passed as the single
                            // argument, for example callApp("showToast","hi") calls
                            // showToast("hi").
                            method.setAccessible(true);
                            //来进行反射动态调用
                            method.invoke(GameActivity.this, params);
                        }
                    }catch(Exception e){
                        e.printStackTrace();
                    }
                }
            });

        }

        @JavascriptInterface
        public void quitApp() {
            LogUtil.e(TAG, "退出游戏应用");
            // Runs on the bridge thread with no Handler hop, and ends the process right after
            // finishing the activity.
            finish();
            System.exit(0);
        }
        @JavascriptInterface
        public void qqLogin() {
            LogUtil.e(TAG, "QQ登录");
            // Called directly on the bridge thread with a fixed numeric code, not posted to the
            // Handler.
            ZenvoNoSDK.Login(GameActivity.this, 10001);
        }

        @JavascriptInterface
        public void weiboLogin() {
            LogUtil.e(TAG, "微博登录");
            ZenvoNoSDK.Login(GameActivity.this, 10002);
        }
        @JavascriptInterface
        public void nativeShare(String imageUrl,String shareUrl) {
            ZenvoNoSDK.share(imageUrl,shareUrl);
        }
        @JavascriptInterface
        public void startService( String serviceUrl) {
            ZenvoNoSDK.startService(serviceUrl);
        }
        @JavascriptInterface
        public String initData() {
            // getInitData is called twice, once for the log and once for the value returned to the
            // page.
            String initData = ZenvoNoSDK.getInitData();
            LogUtil.e(TAG, "initData："+initData);
            return ZenvoNoSDK.getInitData();
        }

        /**
         * 给h5页面提供访问的接口,获取缓存的值
         */
        @JavascriptInterface
        public String getToken(String appId){
            // Tokens are kept per appId in the shared cache and set by setToken.
            String token = mACache.getAsString(appId);
            LogUtil.e(TAG,"获取token的值:"+(TextUtils.isEmpty(token)?"空值":"非空"));
            // A missing or empty token comes back as "", never null, so the page always gets a
            // string.
            if(TextUtils.isEmpty(token))token = "";
            return token;
        }

        @JavascriptInterface
        public void setToken(String appId, String token) {
            LogUtil.e(TAG,"setToken--appId："+appId);
            // Overwrites any token already stored for this appId; getToken reads it back across
            // launches.
            mACache.put(appId, token);
        }

        /**
         * 上传pid给sdk
         */
        @JavascriptInterface
        public void sendPid(String pid){
            LogUtil.e(TAG,"H5传入pid:"+pid);
            // Passed straight to the SDK; the PID cache key that onInitSuccess reads is not
            // written here.
            ZenvoNoSDK.sendPid(pid);
        }

        @JavascriptInterface
        public String getDefPid() {
            LogUtil.e(TAG,"获取默认游戏pid:"+ZenvoNoSDK.getDefPid());
            // Called twice, once for the log and once for the value returned to the page.
            return ZenvoNoSDK.getDefPid();
        }


    }
}
