/*
 * Extends the library WebSocketClient and forwards its four callbacks to one listener that can be
 * set or cleared at any time; with no listener, events are dropped.
 */
package com.ralsarex.mobile72.gsnew.im;

import com.ralsarex.mobile72.gsnew.SchoolApp;

import java.net.URI;
import java.net.URISyntaxException;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.handshake.ServerHandshake;

/**
 * 聊天 websocket 客户端，把连接事件转给一个可移除的监听器。
 */
public class MyWebSocketClient extends WebSocketClient {

	public interface WebSocketClientListener {
		void onOpen(ServerHandshake handshakedata);

		void onMessage(String message);

		void onClose(int code, String reason, boolean remote);

		void onError(Exception ex);
	}

	/**
	 * volatile so that a listener set or cleared on one thread is seen by the socket's callback
	 * thread.
	 */
	private volatile WebSocketClientListener mListener;

	public MyWebSocketClient(String url) throws URISyntaxException {
		// The url goes through SchoolApp.resolveUrl first; a malformed result throws
		// URISyntaxException.
		super(new URI(SchoolApp.resolveUrl(url)));
	}

	public void setWebSocketClientListener(WebSocketClientListener listener) {
		mListener = listener;
	}

	public void removeListener() {
		mListener = null;
	}

	@Override
	public void onOpen(ServerHandshake handshakedata) {
		// Reading the field once into a local keeps a concurrent removeListener from nulling it
		// between the check and the call.
		WebSocketClientListener l = mListener;
		if (l != null) {
			l.onOpen(handshakedata);
		}
	}

	@Override
	public void onMessage(String message) {
		WebSocketClientListener l = mListener;
		if (l != null) {
			l.onMessage(message);
		}
	}

	@Override
	public void onClose(int code, String reason, boolean remote) {
		WebSocketClientListener l = mListener;
		if (l != null) {
			l.onClose(code, reason, remote);
		}
	}

	@Override
	public void onError(Exception ex) {
		WebSocketClientListener l = mListener;
		if (l != null) {
			l.onError(ex);
		}
	}
}
