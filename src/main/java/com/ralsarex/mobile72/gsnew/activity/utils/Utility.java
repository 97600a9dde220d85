package com.ralsarex.mobile72.gsnew.activity.utils;

/**
 * 与 utils.Utility 相同
 */
public class Utility extends com.ralsarex.mobile72.gsnew.utils.Utility {
}
