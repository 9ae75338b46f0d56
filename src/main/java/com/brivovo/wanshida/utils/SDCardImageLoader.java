/*
 * Keeps a single loader instance that holds a screen width and height.
 */
package com.brivovo.wanshida.utils;

/**
 * One loader per process for local images, sized to the screen given on first use.
 */
public class SDCardImageLoader {

	private static SDCardImageLoader instance;

	private int screenW;
	private int screenH;

	private SDCardImageLoader(int screenW, int screenH) {
		this.screenW = screenW;
		this.screenH = screenH;
	}

	/**
	 * The method is synchronized so two first callers cannot create two instances; sizes passed
	 * after the first call are ignored.
	 */
	public static synchronized SDCardImageLoader getInstance(int screenW, int screenH) {
		if (instance == null) {
			instance = new SDCardImageLoader(screenW, screenH);
		}
		return instance;
	}
}
