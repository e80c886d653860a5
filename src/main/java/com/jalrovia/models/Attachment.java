package com.jalrovia.models;

import android.net.Uri;

/** A file attached to a note: where it is and its mime type. */
public class Attachment {

    private Uri uri;
    private String mime_type;

    public Attachment(Uri uri, String mime_type) {
        this.uri = uri;
        this.mime_type = mime_type;
    }

    public Uri getUri() {
        return uri;
    }

    public String getMime_type() {
        return mime_type;
    }
}
