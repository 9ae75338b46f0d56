/*
 * Runs background data requests for registered screens. newTask queues a Task tagged with the
 * class name of the most recently registered Refreshable. A worker thread started in onCreate
 * polls the head of the static queue every 500 ms. doTask builds a Message through ObjFactory and
 * removes the task. MyHandler then passes what (the task ID), obj, arg2 (a status code) and arg1
 * to the Refreshable whose class name matches the task.
 */
package com.brivovo.wanshida.service;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import com.brivovo.wanshida.custom.ApiErorrManager;
import com.brivovo.wanshida.custom.CheckHasNet;
import com.brivovo.wanshida.custom.Debug;
import com.brivovo.wanshida.custom.Utility;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class GetDataService extends Service {

	private static final String TAG = GetDataService.class.getSimpleName();
	/**
	 * Loop flag for the worker thread. onCreate sets it true and onDestroy sets it false, so the
	 * loop ends after its current pass and sleep.
	 */
	private boolean mTheServiceIsStart = false;

	private Thread mServiceThread;
	private MyHandler mHandler;

	
	// 任务队列
	private static List<Task> mTaskList = new CopyOnWriteArrayList<Task>();
	// activity的实例列表
	private static ArrayList<Refreshable> mInstanceList = new ArrayList<Refreshable>();
	


	
	/*--------------------------- public static method ----------------------------*/
	
	/**
	 * 清除全部的任务队列
	 */
	public static void clearALlTask() {
		// Emptying both static lists also drops every screen registration, so the handler cannot
		// route a result that is still in flight and logs an error instead.
		if (mTaskList != null)
			mTaskList.clear();
		if (mInstanceList != null)
			mInstanceList.clear();
		Utility.cancelGetJsonData();
	}
	
	/**
	 * 清除当前任务
	 */
	public static void clearCurrentTask() {
		// The worker always runs index 0, so removing index 0 drops the task that is running or
		// about to run.
		if (mTaskList != null && mTaskList.size() > 0)
			mTaskList.remove(0);
		Utility.cancelGetJsonData();
	}

	/**
	 * 新建一个任务
	 * 
	 * @param task
	 */
	public static void newTask(Task task) {
		// The newest registration is the last list element because addActivity appends. If nothing
		// is registered, the task keeps whatever activity name it already had.
		if (mInstanceList.size() > 0) {// 得到当前activity的名称
			Refreshable activity = (Refreshable) mInstanceList.get(mInstanceList.size()-1);
			String name = activity.getClass().getName();
			task.setActivityName(name);
		}
		// The queue is copy-on-write, so callers can add tasks while the worker thread reads and
		// removes from it.
		mTaskList.add(task);
	}

	/*
	 * <!---------------- override methods----------------------------> <!
	 * -------------------- function ---------------------------->
	 */

	@Override
	public void onCreate() {
		super.onCreate();
		Debug.v(TAG, "GetDataService is start");
		// A Handler made with no arguments binds to the creating thread's looper, so results are
		// handled on the thread that created the service, not on the worker.
		mHandler = new MyHandler();
		mTheServiceIsStart = true;
		mServiceThread = new Thread(new DoTaskRunnable());
		mServiceThread.start();
	}

	@Override
	public IBinder onBind(Intent arg0) {
		// Returns null, so the service cannot be bound; it only works when started.
		return null;
	}
	
	/**
	 * 执行当前任务
	 * 
	 * @param task
	 */
	public synchronized void doTask(Task task) {
		// 发放一个空消息
		Message msg = mHandler.obtainMessage();
		// The activity name goes into the message bundle so the handler can route the result back
		// to the screen that queued the task.
		msg.what = task.getTaskID();
		Bundle bundle = new Bundle();
		bundle.putString("activityName", task.getActivityName());
		msg.setData(bundle);

		// With no network, arg2 = 1 makes the handler show a toast. The message is still delivered
		// with obj left null, and the task is removed so it is not polled again.
		if (!CheckHasNet.isNetWorkOk(this)) {
			// 提示错误信息
			msg.arg2 = 1;
			mHandler.sendMessage(msg);
			mTaskList.remove(task);
			return;
		}
		// The factory fills obj, arg1 and arg2. If it throws, no message is sent, and the task is
		// still removed so the queue can move past it.
		try {
			IObjFactory factory = new ObjFactory();
			factory.getObj(this, task, msg);
			mHandler.sendMessage(msg);
			mTaskList.remove(task);
		} catch (Exception ex) {
			mTaskList.remove(task);
			ex.printStackTrace();
		}
	}

	/**
	 * 后台任务线程
	 */
	private class DoTaskRunnable implements Runnable {

		@Override
		public void run() {
			Debug.v(TAG, "into thread first");
			while (mTheServiceIsStart) {
				try {
					// 线程锁
					synchronized (mTaskList) {
						// Only one task runs per pass, followed by a 500 ms sleep, so the queue is
						// served at roughly two tasks per second at most.
						if (mTaskList.size() > 0) {
							
							Task lastTask = (Task) mTaskList.get(0);
							// 执行我们的任务
							doTask(lastTask);
							Debug.println("do task:" + lastTask.getActivityName());
						}
					}
					Thread.sleep(500);
				} catch (Exception ex) {
					ex.printStackTrace();
				}

			}
		}

	}

	/**
	 * 得到对应名称的实例
	 * 
	 * @param name
	 * @return
	 */
	private static Refreshable getInstanceByName(String name) {
		// Exact class-name match; the first matching registration is returned, or null if none
		// matches.
		Refreshable refreshable = null;
		Iterator<Refreshable> iterator = mInstanceList.iterator();
		while (iterator.hasNext()) {
			refreshable = (Refreshable) iterator.next();
			if (refreshable.getClass().getName().equals(name)) {
				Debug.v(TAG, TAG + " ac " + refreshable);
				return refreshable;
			}
		}
		return null;
	}

	/**
	 * 将activity的实例添加到instances列表中
	 * 
	 * @param instance
	 */
	public synchronized static void addActivity(Refreshable instance) {
		// Replaces an earlier registration of the same screen and then appends the new instance,
		// so it becomes the newest one that newTask tags tasks with.
		String name = instance.getClass().getName();
		Refreshable ac;
		Iterator<Refreshable> iterator = mInstanceList.iterator();
		int num = 0;
		while (iterator.hasNext()) {
			ac = (Refreshable) iterator.next();
			// This is a substring test on the stored name. Registering com.a.Foo also removes a
			// stored com.a.FooList if that one comes first. Only the first match is removed, and
			// break ends the loop before the iterator is used again.
			if (ac.getClass().getName().indexOf(name) >= 0) {
				mInstanceList.remove(num);
				break;
			}
			num++;
		}
		mInstanceList.add(instance);
	}

	
	@SuppressLint("HandlerLeak")
	private class MyHandler extends Handler {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// arg2 codes: 1 means no network (set in doTask), 2 means ObjFactory produced no
			// object, and any other value comes from the parser's dataState.
			switch (msg.arg2) {
				case 1:// 显示
					Utility.showToast(GetDataService.this, ApiErorrManager.getMsg(1));
					break;
				case 2:// 解析过程
					Debug.e(TAG, "\u83b7\u53d6\u6570\u636e\u4e3a\u7a7a");
					break;
				default:
					break;
			}
			String className = msg.getData().getString("activityName");
			// The result is handed over as refresh(taskID, obj, arg2, arg1).
			Refreshable ia = getInstanceByName(className);
			if (ia != null) {
				ia.refresh(msg.what, msg.obj, msg.arg2, msg.arg1);
			} else {
				Debug.e(TAG, className + "\u4e0d\u5b58\u5728\u3002");
			}
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Only the flag is cleared; the thread is not interrupted, so it stops after its current
		// sleep.
		mTheServiceIsStart = false;
		Debug.v(TAG, "GetDataService onDestory");
	}

}
