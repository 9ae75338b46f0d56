/*
 * Sets up app-wide state when the process starts. onCreate records the single instance and the
 * package's version name, then initialises the Universal Image Loader with its default
 * configuration. addActivity adds a screen to a weakly held set. setOrderListItem keeps one order
 * item. getDisplayImageOptions builds one set of image display options on first call and shares it
 * after that.
 */
package com.brivovo.wanshida.custom;

import android.app.Activity;
import android.app.Application;
import android.content.pm.PackageManager.NameNotFoundException;

import com.brivovo.wanshida.R;
import com.brivovo.wanshida.model.OrderListItemBean;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * The application object: keeps the app-wide state and sets up the image loader every screen uses.
 */
public class ApplicationManager extends Application {

	/**
	 * Assigned in onCreate, so getInstance returns null until the application object has been
	 * created.
	 */
	private static ApplicationManager instance;

	/** 当前应用的版本名，随请求发给服务器 */
	public static String versionName;
	/** 百度地图key */
	public static String strKey;

	private static DisplayImageOptions displayImageOptions;

	/** The screens that registered; held weakly, so a destroyed one is let go. */
	private Set<Activity> activityList = Collections.newSetFromMap(new WeakHashMap<Activity, Boolean>());
	private OrderListItemBean orderListItem;

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		try {
			// If the package lookup fails, the exception is only printed and versionName stays
			// null.
			versionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
		} catch (NameNotFoundException e) {
			e.printStackTrace();
		}
		// The image loader is initialised here, before any screen displays an image through it.
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
	}

	public static ApplicationManager getInstance() {
		return instance;
	}

	public void addActivity(Activity activity) {
		activityList.add(activity);
	}

	public void setOrderListItem(OrderListItemBean orderListItem) {
		this.orderListItem = orderListItem;
	}

	/**
	 * 网络图片的默认显示方式：加载中、无地址和失败时显示默认图，缓存到内存和磁盘
	 */
	public static DisplayImageOptions getDisplayImageOptions() {
		// The options are built on the first call, and every later caller gets that same object
		// back.
		if (displayImageOptions == null) {
			displayImageOptions = new DisplayImageOptions.Builder()
					.showImageOnLoading(R.drawable.default_icon)
					.showImageForEmptyUri(R.drawable.default_icon)
					.showImageOnFail(R.drawable.default_icon)
					.cacheInMemory(true)
					.cacheOnDisk(true)
					.considerExifParams(true)
					.build();
		}
		return displayImageOptions;
	}
}
