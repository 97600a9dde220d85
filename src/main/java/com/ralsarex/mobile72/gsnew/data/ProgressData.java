/*
 * Declares an empty class with no fields or behavior.
 */
package com.ralsarex.mobile72.gsnew.data;

public class ProgressData {

}
