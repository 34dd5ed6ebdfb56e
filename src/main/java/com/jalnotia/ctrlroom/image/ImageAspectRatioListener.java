/*
 * Image-loading controller listener that resizes a drawee view to the aspect ratio of each image
 * it receives, first for intermediate images and again for the final one. The failure, submit and
 * release callbacks do nothing, so the view keeps its last ratio.
 */
package com.jalnotia.ctrlroom.image;

import android.graphics.drawable.Animatable;

import com.facebook.drawee.view.SimpleDraweeView;

import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.imagepipeline.image.ImageInfo;

public class ImageAspectRatioListener extends BaseControllerListener<ImageInfo> {


    private SimpleDraweeView draweeView;

    @Override
    public void onRelease(String id) {
        //No op needed
    }

    @Override
    public void onIntermediateImageSet(String id, ImageInfo imageInfo) {
        if (imageInfo == null) {
            return;
        }
        // The ratio is getWidth() divided by getHeight() in float, so 800 and 400 give 2.0. A null info leaves
        // the view's current ratio unchanged.
        draweeView.setAspectRatio((float) imageInfo.getWidth() / (float) imageInfo.getHeight());
    }

    @Override
    public void onFinalImageSet(String id, ImageInfo imageInfo, Animatable animatable) {
        if (imageInfo == null) {
            return;
        }
        // Uses the same width-over-height ratio as the intermediate step, so the final image
        // overrides any ratio a preview set.
        draweeView.setAspectRatio((float) imageInfo.getWidth() / (float) imageInfo.getHeight());
    }

    @Override
    public void onFailure(String id, Throwable throwable) {

    }

    @Override
    public void onSubmit(String id, Object callerContext) {

    }

    @Override
    public void onIntermediateImageFailed(String id, Throwable throwable) {

    }

    /**
     * The view is required, because both image callbacks dereference it.
     */
    public ImageAspectRatioListener(SimpleDraweeView draweeView){
        this.draweeView = draweeView;
    }
}
