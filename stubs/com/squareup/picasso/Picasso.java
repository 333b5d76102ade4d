// Stand-in for the image loader com.squareup.picasso.Picasso: Picasso.with(context).load(uri)
// makes a request that loads, off the main thread, the icon that a "pkg://<package>" URI
// (the installed app's icon) or an "apk://<path>" URI (the icon inside an APK file) names, or the
// image in a file ("file://<path>" or a plain path), and sets it into an ImageView on the main
// thread. The loader keeps no view tags of its own: callers tag their ImageViews themselves.
package com.squareup.picasso;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class Picasso {

    private static Picasso instance;

    final Context context;
    final Handler mainHandler = new Handler(Looper.getMainLooper());
    final ExecutorService executor = Executors.newFixedThreadPool(2, new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r, "image-loader");
            thread.setDaemon(true);
            return thread;
        }
    });
    /** the latest request for each view, so that a late result of an older one is dropped */
    final Map<ImageView, RequestCreator> latest = new WeakHashMap<ImageView, RequestCreator>();

    private Picasso(Context context) {
        this.context = context;
    }

    public static synchronized Picasso with(Context context) {
        if (instance == null) {
            instance = new Picasso(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * Every load decodes the image again, because this stub keeps no cache; Picasso keeps decoded
     * images in a memory cache and serves repeated loads from it.
     */
    public RequestCreator load(String uri) {
        return new RequestCreator(this, uri);
    }

    /** Reads the image the URI names; null when there is none. Runs off the main thread. */
    Drawable decode(String uri) {
        PackageManager pm = context.getPackageManager();
        try {
            if (uri.startsWith("pkg://")) {
                return pm.getApplicationIcon(uri.substring("pkg://".length()));
            }
            if (uri.startsWith("apk://")) {
                String path = uri.substring("apk://".length());
                PackageInfo info = pm.getPackageArchiveInfo(path, 0);
                if (info == null || info.applicationInfo == null) {
                    return null;
                }
                ApplicationInfo app = info.applicationInfo;
                // The archive's resources are read from the file itself.
                app.sourceDir = path;
                app.publicSourceDir = path;
                return app.loadIcon(pm);
            }
            String path = uri.startsWith("file://") ? uri.substring("file://".length()) : uri;
            Bitmap bitmap = BitmapFactory.decodeFile(path);
            return bitmap != null ? new BitmapDrawable(context.getResources(), bitmap) : null;
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        } catch (RuntimeException e) {
            return null;
        }
    }
}
