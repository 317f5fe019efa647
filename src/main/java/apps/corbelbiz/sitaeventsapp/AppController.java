/*
 * Builds the app-wide singleton and, on first use, one shared Volley RequestQueue and an
 * ImageLoader backed by an in-memory bitmap cache. onCreate must run before getInstance returns
 * anything but null. Screens then post requests through addToRequestQueue, which tags each one.
 * Adapters load images through getImageLoader, whose loader sends its fetches through the same
 * queue.
 */
package apps.corbelbiz.sitaeventsapp;

import android.app.Application;
import android.graphics.Bitmap;
import android.support.v4.util.LruCache;
import android.text.TextUtils;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;

/**
 * The application: one Volley request queue and one image loader for every screen.
 */
public class AppController extends Application {

    public static final String TAG = AppController.class.getSimpleName();
    private static AppController mInstance;
    private RequestQueue mRequestQueue;
    private ImageLoader mImageLoader;

    @Override
    public void onCreate() {
        super.onCreate();
        // Set here and read through getInstance, which returns null until the framework has called
        // onCreate.
        mInstance = this;
    }

    public static synchronized AppController getInstance() {
        return mInstance;
    }

    public RequestQueue getRequestQueue() {
        if (mRequestQueue == null) {
            // Created on the first call only, so the image loader and every screen's requests
            // share this one queue.
            mRequestQueue = Volley.newRequestQueue(getApplicationContext());
        }
        return mRequestQueue;
    }

    /**
     * Images are kept in memory, up to a tenth of what the VM may use.
     */
    public ImageLoader getImageLoader() {
        if (mImageLoader == null) {
            // The limit is counted in bytes because sizeOf returns each bitmap's byte count. With
            // a 256 MB heap limit, the cache holds about 25.6 MB before it drops the least
            // recently used images.
            final LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>((int) (Runtime.getRuntime().maxMemory() / 10)) {
                @Override
                protected int sizeOf(String key, Bitmap value) {
                    return value.getByteCount();
                }
            };
            mImageLoader = new ImageLoader(getRequestQueue(), new ImageLoader.ImageCache() {
                @Override
                public Bitmap getBitmap(String url) {
                    return cache.get(url);
                }

                @Override
                public void putBitmap(String url, Bitmap bitmap) {
                    cache.put(url, bitmap);
                }
            });
        }
        return mImageLoader;
    }

    public <T> void addToRequestQueue(Request<T> req, String tag) {
        // A null or empty tag falls back to TAG.
        req.setTag(TextUtils.isEmpty(tag) ? TAG : tag);
        getRequestQueue().add(req);
    }

    public <T> void addToRequestQueue(Request<T> req) {
        req.setTag(TAG);
        getRequestQueue().add(req);
    }
}
