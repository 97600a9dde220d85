/*
 * Stand-in for android.net.http.AndroidHttpClient, which Android removed from the SDK (API 23).
 * A thin wrapper over Apache httpclient 4.5 with the members the app calls (utils/HttpExecuter):
 * newInstance(String), execute(request), getParams() and close(). Only plain http is registered:
 * every server the app talks to is reached over http.
 */
package android.net.http;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.client.params.HttpClientParams;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.PoolingClientConnectionManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;

@SuppressWarnings("deprecation")
public final class AndroidHttpClient {

	// Default connection and socket timeout of 60 seconds, as Android's client had.
	private static final int SOCKET_OPERATION_TIMEOUT = 60 * 1000;

	private final DefaultHttpClient mDelegate;

	private AndroidHttpClient(ClientConnectionManager ccm, HttpParams params) {
		mDelegate = new DefaultHttpClient(ccm, params);
	}

	/**
	 * A new client with sensible defaults (60 s timeouts, no redirects, the given User-Agent)
	 * whose connection pool may be shared by several threads.
	 */
	public static AndroidHttpClient newInstance(String userAgent) {
		HttpParams params = new BasicHttpParams();
		HttpConnectionParams.setStaleCheckingEnabled(params, false);
		HttpConnectionParams.setConnectionTimeout(params, SOCKET_OPERATION_TIMEOUT);
		HttpConnectionParams.setSoTimeout(params, SOCKET_OPERATION_TIMEOUT);
		HttpConnectionParams.setSocketBufferSize(params, 8192);
		HttpClientParams.setRedirecting(params, false);
		HttpProtocolParams.setUserAgent(params, userAgent);

		SchemeRegistry schemeRegistry = new SchemeRegistry();
		schemeRegistry.register(new Scheme("http", 80, PlainSocketFactory.getSocketFactory()));
		ClientConnectionManager manager = new PoolingClientConnectionManager(schemeRegistry);
		return new AndroidHttpClient(manager, params);
	}

	public HttpParams getParams() {
		return mDelegate.getParams();
	}

	public HttpResponse execute(HttpUriRequest request) throws IOException {
		return mDelegate.execute(request);
	}

	/**
	 * Releases the connections; the client can't be used afterwards.
	 */
	public void close() {
		mDelegate.getConnectionManager().shutdown();
	}
}
