package com.facebook.share.model;

/** Stand-in for the Facebook SDK (a social service, not rebuilt). */
public class ShareHashtag {
    String hashtag;

    public static class Builder {
        private final ShareHashtag shareHashtag = new ShareHashtag();

        public Builder setHashtag(String hashtag) {
            shareHashtag.hashtag = hashtag;
            return this;
        }

        public ShareHashtag build() {
            return shareHashtag;
        }
    }
}
