// Stand-in for the web-cache library's WebView (no registry serves it): a plain WebView whose cache
// settings are kept in the one CacheConfig.
package ren.yale.android.cachewebviewlib;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

public class CacheWebView extends WebView {
    private static final CacheConfig config = new CacheConfig();

    public CacheWebView(Context context) {
        super(context);
    }

    public CacheWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CacheWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public static CacheConfig getCacheConfig() {
        return config;
    }
}
