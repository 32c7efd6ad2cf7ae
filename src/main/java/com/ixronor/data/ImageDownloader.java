/*
 * Loads bitmaps into ImageViews. download records the URL as the view's latest request, then
 * either shows a cached bitmap at once or fetches on one of two pool threads, caches the result
 * and posts the display to the main looper. The posted step drops the bitmap if the view has since
 * been asked for another URL, so a recycled row never shows a stale image. A failed fetch posts
 * nothing and leaves the view as it was, including its visibility.
 */
package com.ixronor.data;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.URL;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Fetches images off the main thread, keeps them in a memory cache by URL and sets them on
 * ImageViews, which it makes visible.
 */
public class ImageDownloader {
	/** CORRECT: a recycled view shows only the image of the latest URL asked for it. */
	public enum Mode { CORRECT }
	
	private Mode mode = Mode.CORRECT;
	/**
	 * Synchronized because pool threads put into it while download reads it.
	 */
	private final Map<String, Bitmap> cache = Collections.synchronizedMap(new HashMap<String, Bitmap>());
	/**
	 * Weak keys let an ImageView that is no longer referenced elsewhere drop out of the map.
	 */
	private final Map<ImageView, String> latestUrl = new WeakHashMap<ImageView, String>();
	private final ExecutorService executor = Executors.newFixedThreadPool(2);
	private final Handler handler = new Handler(Looper.getMainLooper());
	
	public void setMode(Mode mode) {
		this.mode = mode;
	}
	
	public void download(final String url, final ImageView imageView) {
		// This is recorded before the cache check, so a cache hit also cancels the display of any
		// fetch still pending for this view.
		latestUrl.put(imageView, url);
		
		Bitmap bitmap = cache.get(url);
		if(bitmap != null){
			show(imageView, bitmap);
			return;
		}
		
		// A URL asked for twice before it is cached is fetched twice.
		executor.execute(new Runnable() {
			@Override
			public void run() {
				final Bitmap bitmap = fetch(url);
				if(bitmap == null)
					return;
				cache.put(url, bitmap);
				
				handler.post(new Runnable() {
					@Override
					public void run() {
						// For example, a view asked for A and then for B: when A arrives the
						// latest URL is B, so A is cached but not shown.
						if(mode == Mode.CORRECT && !url.equals(latestUrl.get(imageView)))
							return;
						show(imageView, bitmap);
					}
				});
			}
		});
	}
	
	public void clearCache() {
		cache.clear();
	}
	
	private void show(ImageView imageView, Bitmap bitmap) {
		imageView.setImageBitmap(bitmap);
		imageView.setVisibility(View.VISIBLE);
	}
	
	private Bitmap fetch(String url) {
		try {
			InputStream is = new URL(url).openStream();
			try {
				// decodeStream gives null for data it cannot decode, so nothing is cached or
				// shown.
				return BitmapFactory.decodeStream(is);
			} finally {
				is.close();
			}
		} catch (Exception e) {
			// Any failure, such as a bad URL or a read error, is logged and turned into null.
			Log.v("100", "image download failed:" + url);
			return null;
		}
	}
}
