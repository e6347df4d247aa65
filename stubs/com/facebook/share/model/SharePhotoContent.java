package com.facebook.share.model;

import android.content.Intent;

import java.util.ArrayList;

/** Stand-in for the Facebook SDK (a social service, not rebuilt): photos to share. */
public class SharePhotoContent extends ShareContent {
    private final ArrayList<SharePhoto> photos = new ArrayList<>();

    @Override
    public String putInto(Intent intent) {
        if (photos.isEmpty()) {
            return "a photo share needs a photo";
        }
        for (int i = 0; i < photos.size(); i++) {
            if (photos.get(i).bitmap == null) {
                return "a shared photo needs a bitmap";
            }
            intent.putExtra("photo" + i, photos.get(i).bitmap);
            intent.putExtra("caption" + i, photos.get(i).caption);
        }
        return null;
    }

    public static class Builder {
        private final SharePhotoContent content = new SharePhotoContent();

        public Builder addPhoto(SharePhoto photo) {
            content.photos.add(photo);
            return this;
        }

        /**
         * Unlike the SDK's builder, which makes a new object on each build, this returns the
         * builder's single instance, which later addPhoto calls still change.
         */
        public SharePhotoContent build() {
            return content;
        }
    }
}
