package com.a.a.d.b;

/**
 * Stand-in for the image library's disk cache strategy.
 */
public enum c_2 {
    ALL
}
