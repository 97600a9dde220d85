/*
 * Shared zero-length arrays to return instead of allocating new empty ones.
 */
package com.ralsarex.mobile72.gsnew.utils;

public interface EmptyInstance {
    public static final String[] EMPTY_STRINGS = new String[0];
    public static final Object[] EMPTY_ARRAY = new Object[0];
}
