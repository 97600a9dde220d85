/*
 * Sends GET and POST requests through one shared AndroidHttpClient, and rebuilds that client
 * whenever the active network type changes. executeGet and executePost check the network, call
 * resetClient when the type changes, and then hand the request to execute. A read-write lock lets
 * many requests run at once under the read lock. resetClient takes the write lock, so it closes
 * and replaces the client only when no request is in flight. The initial client and every rebuilt
 * one follow redirects.
 */
package com.ralsarex.mobile72.gsnew.utils;

import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.http.AndroidHttpClient;

import com.ralsarex.mobile72.gsnew.SchoolApp;

import java.io.IOException;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.client.params.ClientPNames;
import org.apache.http.entity.BufferedHttpEntity;

public class HttpExecuter {

    private static AndroidHttpClient mClient;
    /**
     * Starts at -1, which matches no real network type, so the first request made with an active
     * network always triggers a reset.
     */
    private static int sLastNetworkType = -1;
    private static final ReentrantReadWriteLock sClientLock = new ReentrantReadWriteLock();
    static {
        mClient = AndroidHttpClient.newInstance("xt-android");
        mClient.getParams().setBooleanParameter(ClientPNames.HANDLE_REDIRECTS,
                true);
    }

    public static HttpResponse executeGet(HttpGet request)
            throws ClientProtocolException, IOException {
        NetworkInfo info = SchoolApp.getInstance().getActiveNetworkInfo();
        // A null NetworkInfo means there is no active network; the stored type and the client are
        // left as they are, and the request is still attempted.
        if(info != null && info.getType() != sLastNetworkType) {
            sLastNetworkType = info.getType();
            resetClient();
        }
        // Only non-Wi-Fi types clear the flag; on Wi-Fi the flag keeps whatever value it already
        // had.
        if(info != null && info.getType() != ConnectivityManager.TYPE_WIFI) {
            SchoolApp.getInstance().setIsCwap(false);
        }
        return execute(request);
    }

    public static HttpResponse executePost(HttpPost request)
            throws ClientProtocolException, IOException {
        NetworkInfo info = SchoolApp.getInstance().getActiveNetworkInfo();
        if(info != null && info.getType() != sLastNetworkType) {
            sLastNetworkType = info.getType();
            resetClient();
        }
        if(info != null && info.getType() != ConnectivityManager.TYPE_WIFI) {
            SchoolApp.getInstance().setIsCwap(false);
        }
        return execute(request);
    }

    /**
     * Runs the request on the shared client under the read lock. The body is read under the lock
     * too, as a reset closes the client's connections.
     */
    private static HttpResponse execute(HttpUriRequest request) throws IOException {
        sClientLock.readLock().lock();
        try {
            HttpResponse response = mClient.execute(request);
            if (response.getEntity() != null) {
                response.setEntity(new BufferedHttpEntity(response.getEntity()));
            }
            return response;
        } finally {
            sClientLock.readLock().unlock();
        }
    }

    public static void resetClient() {
        // Waits until every in-flight execute has released its read lock, and holds off new
        // requests until the new client is in place.
        sClientLock.writeLock().lock();
        try {
            if (mClient != null) {
                mClient.close();
            }
            mClient = AndroidHttpClient.newInstance("xt-android");
            mClient.getParams().setBooleanParameter(ClientPNames.HANDLE_REDIRECTS,
                    true);
        } finally {
            sClientLock.writeLock().unlock();
        }
    }

}
