/*
 * Glide configuration. Before loading starts, applyOptions sets a disk cache in the app's photo
 * directory, a small in-memory cache and the view tag id. registerComponents then sends every
 * GlideUrl load through a loader factory built on an OkHttp client.
 */
package com.telratra.salon.common.net;

import android.content.Context;

import com.bumptech.glide.load.engine.cache.DiskLruCacheFactory;
import com.bumptech.glide.load.engine.cache.LruResourceCache;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.module.GlideModule;
import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.telratra.salon.R;
import com.telratra.salon.common.manager.Utils;

import java.io.File;
import java.io.InputStream;

public class CustomerModule implements GlideModule {

	@Override
	public void applyOptions(Context context, GlideBuilder builder) {
		// 500 × 1024 × 1024 = 524,288,000 bytes fits in an int, so the cast below keeps the value.
		long cacheSize = 500 *1024 * 1024 ;// 500M cache
		File cacheDir = Utils.getPhotoDir(context);
		builder.setDiskCache(new DiskLruCacheFactory(cacheDir.getAbsolutePath(), (int) cacheSize));
		int customMemoryCacheSize = 1024 * 1024 * 5;
		// 5 MiB in-memory cache.
		builder.setMemoryCache(new LruResourceCache((customMemoryCacheSize)));

		// ViewTarget stores its request under this id instead of the view's plain tag, so app code
		// can still call setTag on the same views.
		com.bumptech.glide.request.target.ViewTarget.setTagId(R.id.glide_tag_id);
	}

	@Override
	public void registerComponents(Context context, Glide glide) {
		// Registering for GlideUrl → InputStream replaces the default network loader for these
		// loads.
		glide.register(GlideUrl.class, InputStream.class,
				new MyOkHttpUrlLoader.Factory(new com.squareup.okhttp.OkHttpClient()));
	}
}
