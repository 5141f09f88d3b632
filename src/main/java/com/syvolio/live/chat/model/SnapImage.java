/*
 * Describes a snap image by id, stored size and a width-based URL pattern. getUrlWithWidth fills
 * the pattern with a target width and a height scaled to keep the stored aspect ratio. When there
 * is no pattern, it builds the URL from the image id instead.
 */
package com.syvolio.live.chat.model;

import android.text.TextUtils;

import com.syvolio.live.base.network.model.ImageModel;
import com.syvolio.live.base.network.model.ImageSizeConstants;

import java.io.Serializable;

public class SnapImage implements Serializable {
    public String imageId;
    public int width;
    public int height;
    public String urlPatternWidth;

    public String getImageId() {
        return imageId;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public String getUrl() {
        return urlPatternWidth;
    }

    public String getUrlWithWidth(ImageSizeConstants sizeConstants) {
        String url;
        if (!TextUtils.isEmpty(urlPatternWidth)) {
            String widthString = sizeConstants.getWidth() + "";
            String heightString = getScaleHeightByWidth(sizeConstants.getWidth()) + "";
            url = replacePattern(urlPatternWidth, widthString, heightString);
        } else {
            // With no pattern, imageId and the size go to ImageModel.Companion.createUrl instead.
            url = ImageModel.Companion.createUrl(imageId, sizeConstants);
        }
        return url;
    }

    private String replacePattern(String strPattern, Object ... objects) {
        // "%@" placeholders become "%s" for String.format, which fills them in order: the width
        // first, then the height.
        String pattern = strPattern.replace("%@", "%s");
        return String.format(pattern, objects);
    }

    public int getScaleHeightByWidth(int width) {
        // Keeps the stored aspect ratio: for a 400 by 300 image and width 200, the rate is 0.5 and
        // the height is 150. The int cast truncates any fraction.
        float scaleRate = width * 1.0f / this.width;
        return (int) (scaleRate * height);
    }

    public String getSnapUrl() {
        return urlPatternWidth;
    }
}
