// Stand-in for the image loader's com.squareup.picasso.Callback (its type name is never written by
// the callers, who pass null): onSuccess() when the image is set, onError() when it could not be loaded.
package com.squareup.picasso;

public interface Callback {
    void onSuccess();

    void onError();
}
