/*
 * One-shot client built on the Java-WebSocket library: once connected it sends a fixed JSON
 * command, logs the first reply and closes, then logs the close; errors are printed.
 */
package com.fennovel.app.common;

import android.util.Log;

import java.net.URI;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.handshake.ServerHandshake;

public class MyWebSocketClient extends WebSocketClient {

	private String tag = "ZJLog";

	public MyWebSocketClient(URI serverUri) {
		super(serverUri);
		Log.e("ZJLog","点击了");
	}

	@Override
	public void onOpen(ServerHandshake handshakedata) {
		Log.e(tag, "Connected to server");
		// 连接成功后，可以开始发送消息
		String str = "{\"actionType\":1,\"ver\":3,\"channel\":0,\"imei\":\"123456789012345\",\"cmdCode\":256}";
		send(str);
	}

	@Override
	public void onMessage(String message) {
		// Because close follows the first reply, later server messages are never received.
		Log.e(tag, "Received message: " + message);
		// 处理接收到的消息
		close();
	}

	@Override
	public void onClose(int code, String reason, boolean remote) {
		Log.e(tag, "WebSocket connection closed");
	}

	@Override
	public void onError(Exception ex) {
		// 处理错误
		ex.printStackTrace();
	}
}
