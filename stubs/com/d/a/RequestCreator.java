// Stand-in for the image loader's request (its type name is never written by the callers):
// b(placeholder) and a(error) drawables, then a(ImageView, callback) loads into the view.
package com.d.a;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

public class RequestCreator {

    private final w loader;
    private final String uri;
    private int placeholderRes;
    private int errorRes;

    RequestCreator(w loader, String uri) {
        this.loader = loader;
        this.uri = uri;
    }

    /** placeholder */
    public RequestCreator b(int resId) {
        placeholderRes = resId;
        return this;
    }

    /** error */
    public RequestCreator a(int resId) {
        errorRes = resId;
        return this;
    }

    /** into: shows the placeholder now and the image (or the error drawable) when loaded */
    public void a(final ImageView target, final Callback callback) {
        if (placeholderRes != 0) {
            target.setImageResource(placeholderRes);
        }
        synchronized (loader.latest) {
            loader.latest.put(target, this);
        }
        loader.executor.execute(new Runnable() {
            @Override
            public void run() {
                final Drawable drawable = uri != null ? loader.decode(uri) : null;
                loader.mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        synchronized (loader.latest) {
                            if (loader.latest.get(target) != RequestCreator.this) {
                                return;
                            }
                            loader.latest.remove(target);
                        }
                        if (drawable != null) {
                            target.setImageDrawable(drawable);
                            if (callback != null) {
                                callback.a();
                            }
                        } else {
                            if (errorRes != 0) {
                                target.setImageResource(errorRes);
                            }
                            if (callback != null) {
                                callback.b();
                            }
                        }
                    }
                });
            }
        });
    }
}
