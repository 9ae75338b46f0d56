/*
 * Runs one GET or POST request on a new thread and delivers the result through a Handler to the
 * listener, on the looper of the thread that built the helper. The listener is a single shared
 * field, so starting a second request before the first returns sends both results to the newer
 * listener.
 */
package com.brivovo.wanshida.custom;

import android.os.Handler;
import android.os.Message;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.List;

import org.apache.http.NameValuePair;

/**
 * 
 * 不适合重复请求SET 需要进度条api请求的 com.brivovo.wanshida.custom.ApiHelper
 * 
 */
public class ApiHelper {
	/**
	 * Get
	 */
	public final static int HTTP_GET = 1;
	/**
	 * Post
	 */
	public final static int HTTP_POST = 2;

	/**
	 * 服务器返回API code 顺畅 code
	 */
	public static final int CODE_OK = 1;

	/**
	 * 返回空数据
	 */
	public static final int CODE_NULL_DATA = 2;

	/**
	 * Overwritten by each request call; MyHandler reads it when a result arrives.
	 */
	private OnReceiveListener onReceiveListener;
	
	private MyHandler handler;

	/**
	 * Construct on the main thread if the listener touches views, because the handler binds to the
	 * constructing thread's looper.
	 */
	public ApiHelper() {
		handler = new MyHandler(this);
	}
	
	/**
	 * 
	 * @param url
	 * @param onReceiveListener
	 */
	public void getJSONData(String url, OnReceiveListener onReceiveListener) {
		this.onReceiveListener = onReceiveListener;

		new Thread(new GetDataThread(HTTP_GET, url, null)).start();
	}
	
	/**
	 * 
	 * @param url
	 * @param params
	 * @param onReceiveListener
	 */
	public void getJSONDataPost(String url, List<NameValuePair> params,
			OnReceiveListener onReceiveListener) {
		this.onReceiveListener = onReceiveListener;

		new Thread(new GetDataThread(HTTP_POST, url, params)).start();
	}

	/**
	 * 为防止引起内存泄漏 使用静态内部Handler 加 弱引用的方式处理泄漏
	 */
	private static class MyHandler extends Handler {
		private WeakReference<ApiHelper> reference;
		private ApiHelper apiHelper;
		
		public MyHandler(ApiHelper apiHelper) {
			reference = new WeakReference<ApiHelper>(apiHelper);
			this.apiHelper = reference.get();
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// CODE_OK delivers the body text; any other code, here CODE_NULL_DATA, delivers null
			// data. Nothing is delivered if no listener is set.
			if (apiHelper.onReceiveListener != null) {
				if (msg.what == CODE_OK) {
					apiHelper.onReceiveListener.onReceive(CODE_OK, (String) msg.obj);
				} else {
					apiHelper.onReceiveListener.onReceive(msg.what, null);
				}
			}
		}
	}

	class GetDataThread implements Runnable {
		private int httpType;
		private String url;
		private List<NameValuePair> params;

		public GetDataThread(int httpType, String url, List<NameValuePair> params) {
			super();
			this.httpType = httpType;
			this.url = url;
			this.params = params;
		}

		@Override
		public void run() {
			Debug.println("apiHelper...url:" + url);
			String json = null;
			try {
				// An httpType other than GET or POST leaves json null, which is reported as
				// CODE_NULL_DATA.
				if (httpType == HTTP_GET) {
					json = Utility.getJSONData(url);
				} else if (httpType == HTTP_POST) {
					json = Utility.getJSONDataPost(url, params);
				}
				// An empty or null body is reported as CODE_NULL_DATA; an IOException is
				// reported the same way.
				if (json != null && json.length() > 0) {
					handler.obtainMessage(CODE_OK, json).sendToTarget();
				} else {
					handler.obtainMessage(CODE_NULL_DATA).sendToTarget();
				}
			} catch (IOException e) {
				e.printStackTrace();
				handler.obtainMessage(CODE_NULL_DATA).sendToTarget();
			}

		}

	}

	public interface OnReceiveListener {
		public void onReceive(int code, String data);
	}

}
