// Stand-in for the image loader's load callback (its type name is never written by the callers,
// who pass null): a() when the image is set, b() when it could not be loaded.
package com.d.a;

public interface Callback {
    void a();

    void b();
}
