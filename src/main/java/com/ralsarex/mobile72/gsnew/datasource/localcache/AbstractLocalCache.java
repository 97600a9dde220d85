/*
 * Empty abstract class with no members, fields or methods.
 */
package com.ralsarex.mobile72.gsnew.datasource.localcache;

abstract public class AbstractLocalCache {
}
