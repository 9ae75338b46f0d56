/*
 * A started, non-bindable service that makes one pass on a worker thread. It requests the system
 * message list for this device. When the response code is 100, it replaces the shared
 * GlobalData.pushList with the returned entries. If any entry is unread, it posts a status-bar
 * notification carrying that entry's title, then stops itself. Each creation of the service
 * triggers one fetch.
 */
package com.brivovo.wanshida.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.brivovo.wanshida.R;
import com.brivovo.wanshida.activity.AppStartActivity;
import com.brivovo.wanshida.custom.Debug;
import com.brivovo.wanshida.custom.GlobalData;
import com.brivovo.wanshida.custom.Utility;
import com.brivovo.wanshida.model.PushMSGInfo;
import com.brivovo.wanshida.parser.PushMSGParser;
import com.brivovo.wanshida.storage.MyPreferencesManager;

import java.io.IOException;

import org.apache.http.client.ClientProtocolException;

/**
 * 推送消息服务
 */
public class PushService extends Service {
	
	//消息管理者
	private NotificationManager mNotificationManager;

	@Override
	public IBinder onBind(Intent intent) {
		// Returning null means clients cannot bind; the service only runs when started.
		return null;
	}
	

	@Override
	public void onCreate() {
		Debug.v("push", "push service onCreate...");
		Utility.initStrings(this);
		mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);  
		// The network work runs on its own thread, so onCreate returns at once while the fetch
		// proceeds.
		new Thread(mRunnable).start();
		super.onCreate();
	}

	
	@Override
	public void onDestroy() {
		Debug.v("push", "push service onDestroy...");
		super.onDestroy();
	}
	
	//消息刷新
	private Runnable mRunnable = new Runnable() {
				
		@Override
		public void run() {
			String url = URLProcessor.bulidUrl("getSystemMsgListByShopid", "device_id", MyPreferencesManager.getDeviceID(PushService.this));
			// The finally block calls stopSelf after every outcome, including exceptions not
			// caught here, so the service ends after this one fetch.
			try {
				boolean isHasUnread = false;
				String title = null;
				
				String result = Utility.getJSONData(url);
				Debug.i("HH", "result " + result);
				PushMSGParser pushMSGParser = new PushMSGParser(result);
				
				// Only code 100 touches the list; any other code leaves pushList as it was and,
				// since isHasUnread stays false, posts nothing.
				if(pushMSGParser.code == 100){
					// Takes the title of the first unread entry in list order; for example,
					// entries with isread 1, 0, 0 give the second entry's title.
					for (PushMSGInfo pushMSGInfo : pushMSGParser.dataList) {
						if(pushMSGInfo.getIsread() == 0){
							isHasUnread = true;
							title = pushMSGInfo.getTitle();
							break;
						}
					}
					GlobalData.pushList.clear();
					for(PushMSGInfo pushMSGInfo : pushMSGParser.dataList){
						GlobalData.pushList.add(pushMSGInfo);
					}
				}
				
				//如果有未读信息，发出消息通知栏消息提示
				if(isHasUnread){
					Notification notification = new Notification();
					notification.icon = R.drawable.icon;
					notification.tickerText = "新消息";
					notification.when = System.currentTimeMillis();
					notification.flags = Notification.FLAG_AUTO_CANCEL;	//点击后自动清除
				
					CharSequence contentTitle = getString(R.string.app_name);
					CharSequence contentText = title;
					Intent notificationIntent = new Intent();
					notificationIntent.setClass(getApplicationContext(), AppStartActivity.class);
					PendingIntent pendingIntent = PendingIntent.getActivity(getApplicationContext(), 0, notificationIntent, 0);
					notification.setLatestEventInfo(getApplicationContext(), contentTitle, contentText, pendingIntent);
					// The id is always 0, so each new notification replaces the previous one
					// instead of stacking.
					mNotificationManager.notify(0, notification);
				}
			
			} catch (ClientProtocolException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}finally{
				//销毁自身
				stopSelf();
			}
		}
	};

	
}
