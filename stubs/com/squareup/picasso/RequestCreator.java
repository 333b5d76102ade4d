// Stand-in for the image loader's com.squareup.picasso.RequestCreator (its type name is never written
// by the callers): placeholder and error drawables, then into(ImageView, callback) loads into the view.
package com.squareup.picasso;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

public class RequestCreator {

    private final Picasso loader;
    private final String uri;
    private int placeholderRes;
    private int errorRes;

    RequestCreator(Picasso loader, String uri) {
        this.loader = loader;
        this.uri = uri;
    }

    public RequestCreator placeholder(int resId) {
        placeholderRes = resId;
        return this;
    }

    public RequestCreator error(int resId) {
        errorRes = resId;
        return this;
    }

    /** shows the placeholder now and the image (or the error drawable) when loaded */
    public void into(final ImageView target, final Callback callback) {
        // Picasso throws when this is called off the main thread, and for a null URI it only shows
        // the placeholder without calling back; here any thread works and a null URI counts as a
        // failure.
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
                            // The image is set at once, while Picasso fades new images in by
                            // default.
                            target.setImageDrawable(drawable);
                            if (callback != null) {
                                callback.onSuccess();
                            }
                        } else {
                            if (errorRes != 0) {
                                target.setImageResource(errorRes);
                            }
                            if (callback != null) {
                                callback.onError();
                            }
                        }
                    }
                });
            }
        });
    }
}
