/*
 * Holds a title and a webview string with plain accessors. toString prints both fields, and either
 * one prints as null if it was never set.
 */
package com.ralsarex.mobile72.gsnew.data;

/**
 * 介绍相关类，包括了标题和链接
 */
public class Introduction extends BaseData {
    private static final long serialVersionUID = -4452582516741269726L;

    private String title;
    private String webview;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getWebview() {
        return webview;
    }

    public void setWebview(String webview) {
        this.webview = webview;
    }

    @Override
    public String toString() {
        return "Introduction [title=" + title + ", webview=" + webview
                + "]";
    }


}
