/*
 * Lets Glide load GlideUrl models through a supplied OkHttp client. Glide asks the Factory for a
 * loader, and the loader makes one fetcher per load. The fetcher runs a blocking call and hands
 * Glide the body stream, then closes it in cleanup or aborts the call in cancel.
 */
package com.telratra.salon.common.net;

import android.content.Context;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.data.DataFetcher;
import com.bumptech.glide.load.model.GenericLoaderFactory;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.squareup.okhttp.Call;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.squareup.okhttp.ResponseBody;

import java.io.IOException;
import java.io.InputStream;
import java.util.Map;

/**
 * Glide model loader that fetches GlideUrls through a given OkHttp client (so its interceptors,
 * e.g. a progress listener, see the download).
 */
public class MyOkHttpUrlLoader implements ModelLoader<GlideUrl, InputStream> {

    /**
     * Registered with Glide.register(GlideUrl.class, InputStream.class, new Factory(client)).
     */
    public static class Factory implements ModelLoaderFactory<GlideUrl, InputStream> {

        /**
         * Shared by every loader this factory builds, so all fetches use its interceptors and
         * connection pool.
         */
        private final OkHttpClient client;

        public Factory(OkHttpClient client) {
            this.client = client;
        }

        @Override
        public ModelLoader<GlideUrl, InputStream> build(Context context, GenericLoaderFactory factories) {
            return new MyOkHttpUrlLoader(client);
        }

        /**
         * Nothing to release, because the client was supplied by the caller.
         */
        @Override
        public void teardown() {
        }
    }

    private final OkHttpClient client;

    public MyOkHttpUrlLoader(OkHttpClient client) {
        this.client = client;
    }

    @Override
    public DataFetcher<InputStream> getResourceFetcher(GlideUrl model, int width, int height) {
        return new OkHttpStreamFetcher(client, model);
    }

    private static class OkHttpStreamFetcher implements DataFetcher<InputStream> {

        private final OkHttpClient client;
        private final GlideUrl url;
        /**
         * Kept so cleanup can close it after Glide has read the stream.
         */
        private ResponseBody responseBody;
        /**
         * Volatile because cancel may run on a different thread from loadData, which sets it.
         */
        private volatile Call call;

        OkHttpStreamFetcher(OkHttpClient client, GlideUrl url) {
            this.client = client;
            this.url = url;
        }

        @Override
        public InputStream loadData(Priority priority) throws Exception {
            Request.Builder builder = new Request.Builder().url(url.toStringUrl());
            for (Map.Entry<String, String> header : url.getHeaders().entrySet()) {
                builder.addHeader(header.getKey(), header.getValue());
            }
            call = client.newCall(builder.build());
            // Blocks the calling thread until the headers arrive.
            Response response = call.execute();
            // Stored before the status check so cleanup also closes the body of a failed reply.
            responseBody = response.body();
            if (!response.isSuccessful()) {
                throw new IOException("Request failed with code: " + response.code());
            }
            // Left open for Glide to decode; cleanup closes it afterwards.
            return responseBody.byteStream();
        }

        @Override
        public void cleanup() {
            if (responseBody != null) {
                try {
                    responseBody.close();
                } catch (IOException e) {
                    // already closed
                }
            }
        }

        @Override
        public String getId() {
            // Glide keys its caches by this id, so equal URLs share cached results.
            return url.getCacheKey();
        }

        @Override
        public void cancel() {
            // Read once into a local so the null check and cancel see the same call; a load that
            // has not created its call yet is left alone.
            Call local = call;
            if (local != null) {
                local.cancel();
            }
        }
    }
}
