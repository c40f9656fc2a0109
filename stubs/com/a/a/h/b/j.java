package com.a.a.h.b;

import com.a.a.h.a.e;

/**
 * Stand-in for the image library's target: receives the loaded picture on the main thread.
 */
public interface j<Z> {

    void a(Z resource, e<? super Z> animation);
}
