/*
 * A Glide helper that loads an image URL into an ImageView.
 */
package com.jallatec.tongxing.utils;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

/**
 * 图片加载
 */
public class ImgUtils {

    private ImgUtils() {
    }

    /**
     * 加载圆形图片（头像）
     */
    public static void showCircleImg(Context context, String url, ImageView imageView) {
        // circleCropTransform crops the centre into a circle, and the request follows the
        // lifecycle of the given context.
        Glide.with(context)
                .load(url)
                .apply(RequestOptions.circleCropTransform())
                .into(imageView);
    }
}
