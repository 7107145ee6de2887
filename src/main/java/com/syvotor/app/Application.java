/*
 * Runs once at process start: it initialises the payment SDK with the application context, then
 * sets up CacheWebView's shared cache before any activity creates a web view.
 */
package com.syvotor.app;

import com.syvotor.app.utils.FileUtils;
import com.zenvono.pay.ZenvoNoSDK;

import ren.yale.android.cachewebviewlib.CacheWebView;

public class Application extends android.app.Application{
    @Override
    public void onCreate() {
        super.onCreate();
        ZenvoNoSDK.init(this);
        initCacheWebView();
    }

    /**
     * Both limits are 1024*1024*100 = 104,857,600 bytes (100 MiB), kept under FileUtils.appCache.
     */
    private void initCacheWebView() {
        /*initpath：传入你想要缓存的路径；
        webviewCacheSize ：webview自身h5离线缓存空间大小；
        resourceCacheSize：CacheWebView自己默认开启的缓存文件的大小；
        */
        CacheWebView.getCacheConfig().init(this, FileUtils.appCache.getAbsolutePath(), 1024*1024*100, 1024*1024*100)
                .enableDebug(false);//是否打印调试信息
    }
}
