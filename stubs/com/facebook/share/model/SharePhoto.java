package com.facebook.share.model;

import android.graphics.Bitmap;

/** Stand-in for the Facebook SDK (a social service, not rebuilt): a photo with its caption. */
public class SharePhoto {
    Bitmap bitmap;
    String caption;

    public static class Builder {
        private final SharePhoto photo = new SharePhoto();

        public Builder setBitmap(Bitmap bitmap) {
            photo.bitmap = bitmap;
            return this;
        }

        public Builder setCaption(String caption) {
            photo.caption = caption;
            return this;
        }

        public SharePhoto build() {
            return photo;
        }
    }
}
