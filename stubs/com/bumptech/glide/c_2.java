/*
 * Small working replacement for the image loader that MoreApps calls as
 * c_2.a(context).a(url).f().a(placeholderRes).a(imageView): it shows the placeholder, fetches and
 * decodes the URL off the UI thread, and sets the image on the UI thread.
 */
package com.bumptech.glide;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.URL;

public class c_2 {

    private String url;
    private int placeholderRes;

    public static c_2 a(Context context) {
        return new c_2();
    }

    public c_2 a(String url) {
        this.url = url;
        return this;
    }

    /** An option of the real loader that changes nothing here. */
    public c_2 f() {
        return this;
    }

    public c_2 a(int placeholderRes) {
        this.placeholderRes = placeholderRes;
        return this;
    }

    public void a(final ImageView imageView) {
        imageView.setImageResource(placeholderRes);
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        new Thread() {
            @Override
            public void run() {
                try (InputStream stream = new URL(url).openStream()) {
                    final Bitmap bitmap = BitmapFactory.decodeStream(stream);
                    if (bitmap != null) {
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                imageView.setImageBitmap(bitmap);
                            }
                        });
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }
}
