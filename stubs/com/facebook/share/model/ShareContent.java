package com.facebook.share.model;

import android.content.Intent;

/** Stand-in for the Facebook SDK (a social service, not rebuilt): what a share dialog shares. */
public abstract class ShareContent {
    /** Puts the content into the share Intent's extras; returns why it cannot be shared, or null. */
    public abstract String putInto(Intent intent);
}
