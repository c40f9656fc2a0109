package com.a.a.h.a;

/**
 * Stand-in for the image library's transition animation; none is played here.
 */
public interface e<R> {
}
