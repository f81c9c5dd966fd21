/*
 * Turns images into Bitmaps for Wear code, either by fetching a data-layer Asset through WearData
 * and decoding it, or by loading drawable resources. Decoded asset bitmaps go into a small LRU
 * cache keyed by the Asset, so a repeated request for a recent asset skips the fetch. Both methods
 * return observables that do their work only when subscribed.
 */
package com.telvilio.loyalty.wear.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.annotation.DrawableRes;
import android.support.v4.content.ContextCompat;
import android.support.v4.util.LruCache;

import com.google.android.gms.wearable.Asset;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import rx.Observable;
import rx.functions.Action1;
import rx.functions.Func0;
import rx.functions.Func1;

public final class WearAssetConverter {

    private final Context context;

    private final WearData wearData;

    /**
     * Holds at most three bitmaps; adding a fourth drops the least recently used one.
     */
    private final LruCache<Object, Bitmap> cache;

    public WearAssetConverter(Context context, WearData wearData) {
        this.context = context;
        this.wearData = wearData;
        cache = new LruCache<Object, Bitmap>(3);
    }

    public Observable<Bitmap> getBitmap(final Asset asset) {
        // defer makes the cache lookup happen at subscription time, so a bitmap cached after this
        // call was made is still found.
        return Observable.defer(new Func0<Observable<Bitmap>>() {
            @Override
            public Observable<Bitmap> call() {
                Bitmap bitmap = cache.get(asset);
                if (bitmap != null) {
                    return Observable.just(bitmap);
                }

                return wearData.getStream(asset)
                        .map(new Func1<InputStream, Bitmap>() {
                            @Override
                            public Bitmap call(InputStream inputStream) {
                                try {
                                    // decodeStream gives null for data it cannot decode, and that
                                    // null is emitted downstream.
                                    return BitmapFactory.decodeStream(inputStream);
                                } finally {
                                    // Null when the fetch failed.
                                    if (inputStream != null) {
                                        try {
                                            inputStream.close();
                                        } catch (IOException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }
                            }
                        })
                        .doOnNext(new Action1<Bitmap>() {
                            @Override
                            public void call(Bitmap bitmap) {
                                // A failed fetch or decode gives null, which the cache cannot hold.
                                if (bitmap != null) {
                                    cache.put(asset, bitmap);
                                }
                            }
                        });
            }
        });
    }

    /**
     * Loads each resource on subscription and keeps only BitmapDrawable ones, so the list can be
     * shorter than the input and positions can shift: three ids where the second is a vector
     * drawable give two bitmaps, for the first and third ids.
     */
    public Observable<List<Bitmap>> getBitmaps(@DrawableRes final int... images) {
        return Observable.fromCallable(new Callable<List<Bitmap>>() {
            @Override
            public List<Bitmap> call() throws Exception {
                List<Bitmap> bitmaps = new ArrayList<>(images.length);
                for (int i = 0; i < images.length; i++) {
                    @DrawableRes int res = images[i];
                    Drawable drawable = ContextCompat.getDrawable(context, res);
                    if (drawable instanceof BitmapDrawable) {
                        bitmaps.add(((BitmapDrawable) drawable).getBitmap());
                    }
                }
                return bitmaps;
            }
        });
    }
}
