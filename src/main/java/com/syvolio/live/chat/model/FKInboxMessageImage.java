/*
 * Adds a server image model and an image path to the base message, with plain accessors for each.
 */
package com.syvolio.live.chat.model;

import com.syvolio.live.base.network.model.ImageModel;

public class FKInboxMessageImage extends FKInboxMessage {

    public ImageModel image;
    public String imagePath;

    public ImageModel getImage() {
        return image;
    }

    public void setImage(ImageModel image) {
        this.image = image;
    }

    public String getImagePath() {
        return imagePath;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }
}
