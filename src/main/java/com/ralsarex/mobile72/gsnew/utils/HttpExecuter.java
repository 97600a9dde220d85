package com.ralsarex.mobile72.gsnew.utils;

import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.http.AndroidHttpClient;

import com.ralsarex.mobile72.gsnew.SchoolApp;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.params.ClientPNames;

public class HttpExecuter {

    private static AndroidHttpClient mClient;
    private static int sLastNetworkType = -1;
    static {
        mClient = AndroidHttpClient.newInstance("xt-android");
        mClient.getParams().setBooleanParameter(ClientPNames.HANDLE_REDIRECTS,
                true);
    }

    public static HttpResponse executeGet(HttpGet request)
            throws ClientProtocolException, IOException {
        NetworkInfo info = SchoolApp.getInstance().getActiveNetworkInfo();
        if(info != null && info.getType() != sLastNetworkType) {
            sLastNetworkType = info.getType();
            resetClient();
        }
        if(info != null && info.getType() != ConnectivityManager.TYPE_WIFI) {
            SchoolApp.getInstance().setIsCwap(false);
        }
        return mClient.execute(request);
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
        return mClient.execute(request);
    }

    public static void resetClient() {
        if (mClient != null) {
            mClient.close();
        }
        mClient = AndroidHttpClient.newInstance("xt-android");
        mClient.getParams().setBooleanParameter(ClientPNames.HANDLE_REDIRECTS,
                true);
    }

}
