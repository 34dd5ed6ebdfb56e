package com.jalnotia.ctrlroom.image;

import android.graphics.drawable.Animatable;

import com.facebook.drawee.view.SimpleDraweeView;

import e.a.g.d.c_2;
import e.a.i.k.e_2;

public class ImageAspectRatioListener extends c_2<e_2> {


    private SimpleDraweeView draweeView;

    @Override
    public void a(String id) {
        //No op needed
    }

    @Override
    public void b(String id, e_2 imageInfo) {
        if (imageInfo == null) {
            return;
        }
        // The ratio is g() divided by h() in float, so 800 and 400 give 2.0. A null info leaves
        // the view's current ratio unchanged.
        draweeView.setAspectRatio((float) imageInfo.g() / (float) imageInfo.h());
    }

    @Override
    public void a(String id, e_2 imageInfo, Animatable animatable) {
        if (imageInfo == null) {
            return;
        }
        // Uses the same ratio rule as above.
        draweeView.setAspectRatio((float) imageInfo.g() / (float) imageInfo.h());
    }

    @Override
    public void a(String id, Throwable throwable) {

    }

    @Override
    public void a(String id, Object callerContext) {

    }

    @Override
    public void b(String id, Throwable throwable) {

    }

    public ImageAspectRatioListener(SimpleDraweeView draweeView){
        this.draweeView = draweeView;
    }
}
