/*
 * Declares an empty interface in the skin package, with no methods.
 */
package com.ralsarex.mobile72.gsnew.skin;

public interface SkinListener {
}
