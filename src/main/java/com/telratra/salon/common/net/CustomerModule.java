package com.telratra.salon.common.net;

import android.content.Context;

import com.bumptech.glide.e.b.b.d_2;
import com.bumptech.glide.e.b.b.l;
import com.bumptech.glide.e.c.e_2;
import com.bumptech.glide.f.a_2;
import com.bumptech.glide.m;
import com.bumptech.glide.n;
import com.telratra.salon.R;
import com.telratra.salon.common.manager.Utils;

import java.io.File;
import java.io.InputStream;

public class CustomerModule implements a_2 {

	@Override
	public void applyOptions(Context context, n builder) {
		// 500 * 1024 * 1024 = 524,288,000, computed in int and below Integer.MAX_VALUE, so the
		// later int cast does not truncate.
		long cacheSize = 500 *1024 * 1024 ;// 500M cache
		File cacheDir = Utils.getPhotoDir(context);
		builder.a(new d_2(cacheDir, (int) cacheSize));
		// 5 * 1024 * 1024 = 5,242,880 bytes.
		int customMemoryCacheSize = (int) (1024 * 1024 * 5);
		builder.a(new l((customMemoryCacheSize)));

		com.bumptech.glide.h.b.n.a(R.id.glide_tag_id);
	}

	@Override
	public void registerComponents(Context context, m glide) {
		glide.a(e_2.class, InputStream.class,
				new MyGlideUrlLoader.Factory());
	}
}
