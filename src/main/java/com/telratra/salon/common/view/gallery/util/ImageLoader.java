/*
 * Loads local image files into ImageViews off the main thread and keeps decoded bitmaps in a
 * memory cache sized to an eighth of the maximum heap. loadBitmap first checks whether the view is
 * already loading the same path, then serves a cached bitmap or starts a BitmapWorkerTask. While
 * the task runs, an AsyncDrawable placeholder on the view points back to it. On completion the
 * task updates the view only if the view's drawable still points to that task, so a recycled view
 * is not given another path's image, and only then caches the result. Decoding uses a MediaStore
 * thumbnail or a file decode downsampled to the view's size.
 */
package com.telratra.salon.common.view.gallery.util;

import android.content.ContentResolver;
import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.provider.BaseColumns;
import android.provider.MediaStore;
import android.support.v4.util.LruCache;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.RejectedExecutionException;

public class ImageLoader {

    /**
     * 单例
     */
    private static ImageLoader mInstance;
    /**
     * 图片缓冲的核心对象
     */
    private LruCache<String, Bitmap> mLruCache;
    /**
     * 任务队列
     */
    private List<BitmapWorkerTask> mTasks = new LinkedList<BitmapWorkerTask>();

    /**
     * Package-private, so callers normally go through getInstance; each instance builds its own
     * cache.
     */
    ImageLoader() {
        createLru();
    }


    /**
     * 加载图片
     *
     * @param data          本地文件路径
     * @param imageView
     * @param useThumbnails 是否是加载内存资源
     * @param isAnim        是否需要动画
     */
    public void loadBitmap(String data, ImageView imageView, boolean useThumbnails, boolean isAnim) {
        try {
            // Does nothing when the view is already loading this same path; otherwise any task
            // attached for another path has just been cancelled.
            if (cancelPotentialWork(data, imageView)) {
                // Cached per path and thumbnail flag, so a thumbnail never stands in for the full image.
                Bitmap bitmap = getBitmapFromLruCache(data + useThumbnails);
                if (bitmap != null && !bitmap.isRecycled()) {
                    imageView.setImageBitmap(bitmap);
                    if (isAnim) {
                        animate(imageView, 500);
                    }
                } else {
                    //创建异步任务对象
                    BitmapWorkerTask bitmapWorkerTask = new BitmapWorkerTask(imageView, mLruCache, mTasks);
                    // A placeholder with no bitmap that carries a weak link to the task, so later
                    // calls and the task itself can find which task owns the view.
                    AsyncDrawable asyncDrawable = new AsyncDrawable(imageView.getResources(), null, bitmapWorkerTask);
                    imageView.setImageDrawable(asyncDrawable);
                    // AsyncTask takes only strings here, so the two flags travel as "true" or
                    // "false" and are parsed back in doInBackground.
                    bitmapWorkerTask.execute(new String[]{data, useThumbnails ? "true" : "false", isAnim ? "true" : "false"});
                    mTasks.add(bitmapWorkerTask);

                }
            }
        } catch (RejectedExecutionException e) {
            // Thrown when the executor refuses the task; the load is dropped and the view keeps
            // the empty placeholder.
            e.printStackTrace();
        }
    }

    public void clear() {
        // Cancels before evicting, because a cancelled task never reaches onPostExecute and so
        // cannot put a bitmap back after the eviction.
        cancelAllTask();
        mLruCache.evictAll();
    }

    /**
     * 创建缓冲空间管理器
     */
    private void createLru() {
        // The cast binds to maxMemory before the division, so the budget is an eighth of the heap
        // limit in bytes, e.g. 256 MB gives 32 MB.
        int memorySize = (int) Runtime.getRuntime().maxMemory() / 8;
        mLruCache = new LruCache<String, Bitmap>(memorySize) {

            @Override
            protected int sizeOf(String key, Bitmap bitmap) {
                // Entries are measured in bytes to match that budget, e.g. a 1000x800 ARGB_8888
                // bitmap has 4000 bytes per row and counts as 3,200,000.
                return bitmap.getRowBytes() * bitmap.getHeight();
            }

        };
    }

    /**
     * 取消所有的加载任务
     */
    private void cancelAllTask() {
        for (BitmapWorkerTask task : mTasks) {
            // cancel(true) may interrupt the decoding thread; each task then removes itself from
            // the list in onCancelled.
            task.cancel(true);
        }
    }

    /**
     * 从内存缓存中取图片
     *
     * @param key 缓存图片的键
     */
    private Bitmap getBitmapFromLruCache(String key) {
        return mLruCache.get(key);
    }

    /**
     * 获取图片加载的实例对象
     *
     * @return
     */
    public static ImageLoader getInstance() {
        // Locking on the class on every call means only one instance is built, even when the first
        // calls arrive concurrently.
        synchronized (ImageLoader.class) {
            if (mInstance == null) {
                mInstance = new ImageLoader();
            }
        }
        return mInstance;
    }

    /**
     * 返回适应ImageView的大图,如果ImageView为空,则返回null
     *
     * @param data         文件路径
     * @param imageView    ImageView控件
     * @param isThumbnails 是否是加载内存资源
     * @return 位图
     */
    public static Bitmap decodeBitmap(String data, ImageView imageView, boolean isThumbnails) {
        Bitmap mBitmap = null;
        // This runs on the worker thread with a weakly held view, so a view that has already been
        // collected gives null here.
        if (imageView == null) {
            return mBitmap;
        }
        ImageSize mImagesize = getImageViewWidth(imageView);
        int mImageWidth = mImagesize.width;
        int mImageHeight = mImagesize.height;
        if (isThumbnails) {
            // 如果是加载内存资源,则加载图片缩略图
            Context mContext = imageView.getContext();
            // Thumbnail mode tries the MediaStore thumbnail first and falls back to a sampled
            // decode of the file when none is found.
            mBitmap = getImageThumbnail(mContext, mContext.getContentResolver(), data);
            if (mBitmap == null) {
                mBitmap = decodeSampledBitmapFromResource(data, mImageWidth, mImageHeight);
            }
        } else {
            // 图片按比例缩放显示
            mBitmap = decodeSampledBitmapFromResource(data, mImageWidth, mImageHeight);
        }
        return mBitmap;
    }

    /**
     * 绑定事件取消无用的资源
     *
     * @param data
     * @param imageView
     * @return
     */
    public static boolean cancelPotentialWork(String data, ImageView imageView) {
        // Returns true when the caller should start a load: either no task is attached, or the
        // attached task is for another path and has just been cancelled. Returns false when the
        // same path is already loading.
        final BitmapWorkerTask mBitmapWorkerTask = getBitmapWorkerTask(imageView);
        if (mBitmapWorkerTask != null) {
            final String mBitmapData = mBitmapWorkerTask.data;
            if (!mBitmapData.equals(data)) {
                mBitmapWorkerTask.cancel(true);
            } else {
                return false;
            }
        }
        return true;
    }


    /**
     * 获得当前使用图片加载线程
     *
     * @param imageView
     * @return
     */
    private static BitmapWorkerTask getBitmapWorkerTask(ImageView imageView) {
        // Only an AsyncDrawable placeholder links a view to a task; any other drawable means
        // nothing is loading.
        if (imageView != null) {
            final Drawable mDrawable = imageView.getDrawable();
            if (mDrawable instanceof AsyncDrawable) {
                final AsyncDrawable mAsyncDrawable = (AsyncDrawable) mDrawable;
                return mAsyncDrawable.getBitmapWorkerTask();
            }
        }
        return null;
    }

    /**
     * 图片加载线程
     */
    static class BitmapWorkerTask extends AsyncTask<String, Void, Bitmap> {
        /**
         * Path being decoded; set at the start of doInBackground and compared by
         * cancelPotentialWork.
         */
        private String data = "";
        /**
         * Weak, so a pending decode does not keep a discarded view alive.
         */
        private final WeakReference<ImageView> imageViewReference;
        private LruCache<String, Bitmap> lruCache;
        /**
         * The loader's shared task list; the task removes itself from it whether it completes or
         * is cancelled.
         */
        private List<BitmapWorkerTask> tasks;
        private boolean isAnim;
        private boolean isThumbnettByMemory;

        public BitmapWorkerTask(ImageView imageView, LruCache<String, Bitmap> lruCache,
                                List<BitmapWorkerTask> tasks) {
            imageViewReference = new WeakReference<ImageView>(imageView);
            this.lruCache = lruCache;
            this.tasks = tasks;
        }

        @Override
        protected Bitmap doInBackground(String... params) {
            data = params[0];
            isThumbnettByMemory = params[1].equals("true");
            isAnim = params[2].equals("true");
            // params are the path, the thumbnail flag and the animation flag, in the order
            // loadBitmap builds them.
            return decodeBitmap(data, imageViewReference.get(), isThumbnettByMemory);
        }

        @Override
        protected void onPostExecute(Bitmap mBitmap) {
            // Removes itself first, so the list shrinks even when the result is discarded.
            tasks.remove(this);
            final ImageView mImageView = imageViewReference.get();
            final BitmapWorkerTask mBitmapWorkerTask = getBitmapWorkerTask(mImageView);
            // The view may since have been handed to another path's task; only the task still
            // attached may set the image.
            if (this == mBitmapWorkerTask && mImageView != null) {
                mImageView.setImageBitmap(mBitmap);
                if (isAnim) {
                    animate(mImageView, 500);
                }
                if (this.data != null && mBitmap != null) {
                    // The key has the same form loadBitmap looks up, the path followed by the
                    // flag, e.g. "/a.jpgtrue"; a null result is not cached, so the next request
                    // decodes again.
                    this.lruCache.put(data + isThumbnettByMemory, mBitmap);
                }
            }

        }

        @Override
        protected void onCancelled() {
            // Runs instead of onPostExecute after cancellation, so the task still leaves the
            // shared list.
            tasks.remove(this);
        }
    }

    /**
     * Placeholder drawable whose only job is to let a view lead back to its loading task; the weak
     * reference lets the task be collected once it ends.
     */
    static class AsyncDrawable extends BitmapDrawable {
        private final WeakReference<BitmapWorkerTask> bitmapWorkerTaskReference;

        public AsyncDrawable(Resources res, Bitmap bitmap, BitmapWorkerTask bitmapWorkerTask) {
            super(res, bitmap);
            bitmapWorkerTaskReference = new WeakReference<BitmapWorkerTask>(bitmapWorkerTask);
        }

        public BitmapWorkerTask getBitmapWorkerTask() {
            return bitmapWorkerTaskReference.get();
        }
    }

    /**
     * Target size in pixels used to pick the sample factor.
     */
    private static class ImageSize {
        int width;
        int height;
    }

    /**
     * 通过文件名,获得一个缩小的图片对象
     *
     * @param path      图片路径
     * @param reqWidth  缩放基准
     * @param reqHeight 缩放基准
     * @return Bitmap 实例化对象
     */
    private static Bitmap decodeSampledBitmapFromResource(String path, int reqWidth,
                                                          int reqHeight) {
        Bitmap mBitmap = null;
        try {
            final BitmapFactory.Options mOptions = new BitmapFactory.Options();
            mOptions.inJustDecodeBounds = true;  //加载边界
            BitmapFactory.decodeFile(path, mOptions);  //解析图片路径
            // The first pass only filled outWidth and outHeight without allocating pixels; the
            // sample then caps the shortest side at the view width and the total pixels at width
            // times height.
            mOptions.inSampleSize = computeSampleSize(mOptions, reqWidth, reqWidth * reqHeight);
            mOptions.inJustDecodeBounds = false;
            mBitmap = BitmapFactory.decodeFile(path, mOptions);
        } catch (OutOfMemoryError e) {
            // Any failure, including running out of memory, leaves mBitmap null for the caller.
            e.printStackTrace();
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return mBitmap;
    }

    /**
     * 获取ImageView控件长宽
     *
     * @param imageView
     * @return
     */
    private static ImageSize getImageViewWidth(ImageView imageView) {
        final ImageSize mImageSize = new ImageSize();
        final DisplayMetrics mDisplayMetrics = imageView.getContext().getResources()
                .getDisplayMetrics();
        final ViewGroup.LayoutParams mLayoutParams = imageView.getLayoutParams();

        int imageWidth = 0;
        int imageHeight = 0;
        // Width fallback chain: the measured width unless WRAP_CONTENT, then the layout width,
        // then the view's max width, then the screen width. MATCH_PARENT and WRAP_CONTENT are
        // negative and fall through, e.g. a MATCH_PARENT view not yet laid out and with no max
        // width gets the screen width.
        if (mLayoutParams.width == ViewGroup.LayoutParams.WRAP_CONTENT) {
            imageWidth = 0;
        } else {
            imageWidth = imageView.getWidth();
        }
        if (imageWidth <= 0)
            imageWidth = mLayoutParams.width; // Get layout width parameter
        if (imageWidth <= 0)
            imageWidth = getImageViewFieldValue(imageView, "mMaxWidth");
        if (imageWidth <= 0)
            imageWidth = mDisplayMetrics.widthPixels;
        // Height follows the same chain, using the max height and the screen height.
        if (mLayoutParams.height == ViewGroup.LayoutParams.WRAP_CONTENT) {
            imageHeight = 0;
        } else {
            imageHeight = imageView.getHeight();
        }
        if (imageHeight <= 0)
            imageHeight = mLayoutParams.height; // Get layout height parameter
        if (imageHeight <= 0)
            imageHeight = getImageViewFieldValue(imageView, "mMaxHeight");
        if (imageHeight <= 0)
            imageHeight = mDisplayMetrics.heightPixels;
        mImageSize.width = imageWidth;
        mImageSize.height = imageHeight;
        return mImageSize;

    }

    /**
     * 通过反射获取imageview的某个屬性值
     *
     * @param object
     * @param fieldName
     * @return
     */
    private static int getImageViewFieldValue(Object object, String fieldName) {
        int value = 0;
        try {
            // getDeclaredField on ImageView.class, so the field must be declared by ImageView
            // itself, whatever the object's subclass.
            Field field = ImageView.class.getDeclaredField(fieldName);
            field.setAccessible(true);
            int fieldValue = (Integer) field.get(object);
            // Only values strictly between 0 and Integer.MAX_VALUE count; anything else, or any
            // reflection failure, returns 0 so the caller moves on to the screen size.
            if (fieldValue > 0 && fieldValue < Integer.MAX_VALUE) {
                value = fieldValue;
                Log.e("TAG", value + "");
            }
        } catch (Exception e) {
        }
        return value;
    }


    /**
     * 计算图片采样率
     *
     * @param options
     * @param minSideLength
     * @param maxNumOfPixels
     * @return
     */
    private static int computeSampleSize(BitmapFactory.Options options, int minSideLength, int maxNumOfPixels) {
        int initialSize = computeInitialSampleSize(options, minSideLength, maxNumOfPixels);
        int roundedSize;
        // Small factors round up to a power of two and larger ones up to a multiple of 8, e.g. 3
        // becomes 4, 5 becomes 8 and 10 becomes 16.
        if (initialSize <= 8) {
            roundedSize = 1;
            while (roundedSize < initialSize) {
                roundedSize <<= 1;
            }
        } else {
            roundedSize = (initialSize + 7) / 8 * 8;
        }
        return roundedSize;
    }

    /**
     * 计算初始采样率
     *
     * @param options
     * @param minSideLength
     * @param maxNumOfPixels
     * @return
     */
    private static int computeInitialSampleSize(BitmapFactory.Options options, int minSideLength,
                                                int maxNumOfPixels) {
        double w = options.outWidth;
        double h = options.outHeight;
        // lowerBound is the smallest factor that keeps the pixel count within maxNumOfPixels;
        // upperBound is the largest that keeps both sides at least minSideLength; -1 disables
        // either limit. E.g. a 4000x3000 image for a 1000x800 view gives lowerBound
        // ceil(sqrt(12,000,000/800,000)) = 4 and upperBound min(4, 3) = 3, so 4 is returned.
        int lowerBound = (maxNumOfPixels == -1) ? 1 : (int) Math.ceil(Math.sqrt(w * h
                / maxNumOfPixels));
        int upperBound = (minSideLength == -1) ? 128 : (int) Math.min(Math.floor(w / minSideLength),
                Math.floor(h / minSideLength));
        // When the two limits conflict, the pixel cap wins.
        if (upperBound < lowerBound)
            return lowerBound;
        if ((maxNumOfPixels == -1) && (minSideLength == -1))
            return 1;
        else if (minSideLength == -1)
            return lowerBound;
        else
            return upperBound;
    }


    /**
     * @param view
     * @param duration
     */
    public static void animate(View view, int duration) {
        if (view != null) {
            // Fades from fully transparent to opaque, slowing toward the end; a null view is
            // ignored.
            final AlphaAnimation mAnim = new AlphaAnimation(0.0F, 1.0F);
            mAnim.setDuration(duration);
            mAnim.setInterpolator(new DecelerateInterpolator());
            view.startAnimation(mAnim);
        }
    }

    /**
     * 通过内存获取图片缩略
     *
     * @param ctx
     * @param cr
     * @param data
     * @return 图片缩略
     */
    public static Bitmap getImageThumbnail(Context ctx, ContentResolver cr, String data) {
        Bitmap thumnail = null;
        try {
            ContentResolver crThumb = ctx.getContentResolver();
            String[] projection = {BaseColumns._ID};
            // Looks the file up in the external images table by its exact stored path.
            String select = MediaStore.Images.Media.DATA + " = ?";
            Cursor cursor = crThumb.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection,
                    select, new String[]{data}, null);
            // No cursor or no matching row means no thumbnail, and decodeBitmap then decodes the
            // file instead.
            if (cursor == null)
                return thumnail;
            if (cursor.getCount() == 0) {
                cursor.close();
                return thumnail;
            }
            int _id = 0;
            // With several matching rows the loop ends holding the id of the last one.
            if (cursor.moveToFirst()) {
                int _idCol = cursor.getColumnIndex(BaseColumns._ID);
                do {
                    _id = cursor.getInt(_idCol);
                } while (cursor.moveToNext());
            }
            cursor.close();

            BitmapFactory.Options mOptions = new BitmapFactory.Options();
            mOptions.inDither = false;
            // RGB_565 uses two bytes per pixel, half of ARGB_8888, at the cost of alpha.
            mOptions.inPreferredConfig = Bitmap.Config.RGB_565;
            thumnail = MediaStore.Images.Thumbnails.getThumbnail(cr, _id,
                    MediaStore.Images.Thumbnails.MINI_KIND, mOptions);
        } catch (SQLiteException e) {
            // Only a database error is caught here; it is printed and null is returned.
            e.printStackTrace();
        }
        return thumnail;
    }


}
