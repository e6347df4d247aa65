package com.facebook.share.model;

import android.content.Intent;
import android.net.Uri;

/** Stand-in for the Facebook SDK (a social service, not rebuilt): a link, with its quote and hashtag. */
public class ShareLinkContent extends ShareContent {
    private Uri contentUrl;
    private String quote;
    private ShareHashtag shareHashtag;

    @Override
    public String putInto(Intent intent) {
        if (contentUrl == null || contentUrl.toString().isEmpty()) {
            return "a link share needs a URL";
        }
        intent.putExtra("url", contentUrl.toString());
        intent.putExtra("quote", quote);
        intent.putExtra("hashtag", shareHashtag == null ? null : shareHashtag.hashtag);
        return null;
    }

    public static class Builder {
        private final ShareLinkContent content = new ShareLinkContent();

        public Builder setContentUrl(Uri contentUrl) {
            content.contentUrl = contentUrl;
            return this;
        }

        public Builder setQuote(String quote) {
            content.quote = quote;
            return this;
        }

        public Builder setShareHashtag(ShareHashtag shareHashtag) {
            content.shareHashtag = shareHashtag;
            return this;
        }

        /**
         * The stub's build returns the builder's single instance, so later setter calls change it;
         * the SDK's builder makes a new object on each build.
         */
        public ShareLinkContent build() {
            return content;
        }
    }
}
