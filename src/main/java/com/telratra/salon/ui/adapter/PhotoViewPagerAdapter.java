/*
 * Pages through a list of image paths in a ViewPager, one zoomable PhotoView per page, and reports
 * taps on a photo to an optional OnPhotoClick callback. instantiateItem inflates a page, adds it
 * to the pager and returns the page view itself as its key, which isViewFromObject and destroyItem
 * rely on. An existing file under a "/storage" path is shown from disk through Utils. Anything
 * else goes to disp, which loads the image through Glide with an OkHttp client. That client's
 * interceptor wraps each response in ProgressResponseBody, whose reads feed ProgressListener so
 * the page's ProgressBar shows download percentage until Glide reports success or failure.
 */
package com.telratra.salon.ui.adapter;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Response;
import com.squareup.okhttp.ResponseBody;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.Glide;
import com.telratra.salon.R;
import com.telratra.salon.common.manager.Utils;
import com.telratra.salon.common.net.MyOkHttpUrlLoader;
import com.telratra.salon.ui.base.AppConfig;

import okio.Source;
import okio.BufferedSource;
import okio.Okio;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import uk.co.senab.photoview.PhotoView;

public class PhotoViewPagerAdapter<T> extends PagerAdapter {
    private Activity mContext;
    /**
     * Image paths or URLs, one per page. The list must be non-null because getCount reads its size
     * directly.
     */
    private List<String> mDatas;
    /**
     * Optional; read on every photo tap, so it can be set or replaced after pages exist.
     */
    OnPhotoClick onPhotoClick;
    private LayoutInflater inflater;

    public void setOnPhotoCallback(OnPhotoClick cb) {
        this.onPhotoClick = cb;
    }

    public PhotoViewPagerAdapter(Activity context, List<String> datas) {
        this.mDatas = datas;
        this.mContext = context;
        inflater = LayoutInflater.from(mContext);
    };
    @Override
    public int getCount() {
        return mDatas.size();//返回数据的大小
    }
    /**
     * 返回值为true表示这个key（上一个函数显示的）跟当前的View是不是关联的
     * @param view 当前组件
     * @param object instantiateItem函数所返回来的key
     * @return
     */
    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the inflated page view as the key, so identity comparison is
        // enough.
        return view == object;
    }
    /**
     * 移除指定位置的页卡
     * @param container 页卡所在的ViewPager
     * @param position 当前浏览图片的位置
     * @param object instantiateItem所返回来的值
     */
    @Override
    public void destroyItem(View container, int position, Object object) {
        ((ViewPager) container).removeView((View) object);
    }
    /**
     * 用来实例化页卡，可以理解成专门为某个页面服务的一个函数
     * position 根据该position创建一个页卡
     */
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // A position past the end of the list produces no page and leaves the container untouched.
        if(mDatas.size()<=position)
            return null;

        // Inflated with attachToRoot false because the view is added explicitly below with
        // fill-parent size.
        View iv = inflater.inflate(R.layout.adapter_photo_gallery_item, container, false);

        PhotoView photoView = (PhotoView)iv.findViewById(R.id.icon_pv);

            photoView.setOnPhotoTapListener(new uk.co.senab.photoview.PhotoViewAttacher.OnPhotoTapListener() {
                @Override
                public void onPhotoTap(View view, float x, float y) {
                    if(onPhotoClick!=null)
                        onPhotoClick.onPhotoClick();
                }
            });
        // Added before loading starts so the page is in the pager even if the image load fails or
        // is skipped.
        container.addView(iv, ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
        String url = mDatas.get(position);
        final ProgressBar bar = (ProgressBar)iv.findViewById(R.id.progress_bar);
        // Hidden by default; only disp makes it visible, so local files never show progress.
        bar.setVisibility(View.GONE);
        if(url.contains("/storage")){
            // A "/storage" path that no longer exists falls through to disp, which prefixes
            // AppConfig.ADDRESS because the path does not start with http.
            if((new File(mDatas.get(position))).exists()){
                Utils.dispListPhotoFromLocal(mDatas.get(position), photoView,mContext);
            }else{
                disp(mDatas.get(position),photoView,bar);
            }
        }else{
            disp(mDatas.get(position),photoView,bar);
        }
        return iv;
    }

    private void disp(String url,ImageView iv,final ProgressBar bar){
        // Empty input, "0" and any casing of "null" are treated as no image, and the page keeps
        // its blank view.
        if (Utils.isEmpty(url) || url.equals("0") || url.toLowerCase().equals("null"))
            return;

        if (!url.startsWith("http"))
            url = AppConfig.ADDRESS + url;


        if(mContext==null||iv==null)
            return;
        // A new client is built per call so its interceptor reports to this page's ProgressBar.
        OkHttpClient client = new OkHttpClient();
        bar.setVisibility(View.VISIBLE);
        //添加一个拦截器
        try {
            final ProgressListener progressListener = new ProgressListener(){
                @Override public void update(long bytesRead, long contentLength, boolean done){
                    // An unknown length (OkHttp uses -1) or zero length would break the
                    // percentage, so such updates are skipped.
                    if (contentLength <= 0)
                        return;
                    // Multiplied before dividing to keep integer precision; 25,000 bytes of
                    // 100,000 gives 2,500,000 / 100,000 = 25.
                    int progress=(int)(bytesRead * 100 / contentLength);
                    bar.setProgress(progress);
                }
            };
            client.interceptors().add(new com.squareup.okhttp.Interceptor() {
                @Override
                public Response intercept(com.squareup.okhttp.Interceptor.Chain chain) throws IOException {
                    //拦截
                    Response originalResponse = chain.proceed(chain.request());
                    //包装响应体并返回
                    return originalResponse.newBuilder().body(new ProgressResponseBody(originalResponse.body(), progressListener))
                            .build();
                }
            });


            // Registers a loader factory built on this client with the shared Glide instance for
            // GlideUrl to InputStream loads. This is how the load below goes through the progress
            // interceptor.
            Glide.get(mContext)
                    .register(GlideUrl.class, InputStream.class, new MyOkHttpUrlLoader.Factory(client));
            Glide.with(mContext)
                    .load(url)
                    .placeholder(R.drawable.img_default01)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .listener(new RequestListener<String, GlideDrawable>() {
                        @Override
                        public boolean onException(Exception e, String model, com.bumptech.glide.request.target.Target<GlideDrawable> target, boolean isFirstResource) {
                            if (bar != null && bar.getVisibility() == View.VISIBLE)
                                bar.setVisibility(View.GONE);
                            // Returning false lets Glide carry on with its default failure
                            // handling after the bar is hidden.
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(GlideDrawable resource, String model, com.bumptech.glide.request.target.Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                            if (bar != null && bar.getVisibility() == View.VISIBLE)
                                bar.setVisibility(View.GONE);
                            // Returning false lets Glide still set the image on the view itself.
                            return false;
                        }
                    })
                    .into(iv);
        } catch (Exception e) {
            // Any exception while setting up the client or request is printed and swallowed,
            // leaving the placeholder or blank view.
            e.printStackTrace();
        }
    }

    /**
     * Response body that delegates to the real body and counts bytes as they are read, so download
     * progress can be reported without changing the data.
     */
    static class ProgressResponseBody extends ResponseBody {

        final ProgressListener progressListener;
        final ResponseBody responseBody;
        /**
         * Created lazily on first source() call and reused, so every caller reads through one
         * wrapper and one running byte total.
         */
        private BufferedSource bufferedSource;

        public ProgressResponseBody(ResponseBody responseBody,
                                    ProgressListener progressListener) {
            this.responseBody = responseBody;
            this.progressListener = progressListener;
        }

        /* 重写调用实际的响应体的contentType */
        @Override
        public MediaType contentType() {
            return responseBody.contentType();
        }

        /** 重写调用实际的响应体的contentLength */
        @Override
        public long contentLength() throws IOException {
            return responseBody.contentLength();
        }

        /** 重写进行包装source */
        @Override
        public BufferedSource source() throws IOException {
            if (bufferedSource == null) {
                // Buffering the counting source means progress updates follow the chunks the
                // buffer pulls from the network, not each small read by the consumer.
                bufferedSource = Okio.buffer(source(responseBody.source()));
            }
            return bufferedSource;
        }

        /** 读取，回调进度接口 */
        private Source source(Source source) {
            return new okio.ForwardingSource(source) {
                // Cumulative count for this body; it is never reset because the wrapper is built
                // once per body.
                long totalBytesRead = 0L;

                @Override
                public long read(okio.Buffer sink, long byteCount) throws IOException {
                    long bytesRead = super.read(sink, byteCount);
                    // read() returns the number of bytes read, or -1 if this
                    // source is exhausted.
                    totalBytesRead += bytesRead != -1 ? bytesRead : 0;
                    // Called after every read, including the final one: done is true only when the
                    // delegate returns -1, and the total then equals all bytes delivered.
                    progressListener.update(totalBytesRead, responseBody.contentLength(), bytesRead == -1);
                    return bytesRead;
                }
            };
        }
    }

    interface ProgressListener {
        /**
         * bytesRead is cumulative, not per chunk; contentLength may be -1 when the server sends no
         * length.
         */
        void update(long bytesRead, long contentLength, boolean done);
    }

    public interface OnPhotoClick {
        /**
         * Fired on a tap on the photo inside any page.
         */
        void onPhotoClick();
    }
}
