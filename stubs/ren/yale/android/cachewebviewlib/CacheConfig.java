// Stand-in for the web-cache library's settings: the cache folder and sizes, and the debug flag.
package ren.yale.android.cachewebviewlib;

import android.content.Context;

import java.io.File;

public class CacheConfig {
    private File cacheDir;
    private long webviewCacheSize, resourceCacheSize;
    private boolean debug;

    public CacheConfig init(Context context, String path, long webviewCacheSize, long resourceCacheSize) {
        this.cacheDir = new File(path);
        this.webviewCacheSize = webviewCacheSize;
        this.resourceCacheSize = resourceCacheSize;
        cacheDir.mkdirs();
        return this;
    }

    public CacheConfig enableDebug(boolean debug) {
        this.debug = debug;
        return this;
    }
}
