package com.jalrovia.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.jalrovia.models.Attachment;

import java.io.InputStream;

public class BitmapHelper {

    /**
     * The attachment's image scaled to width x height, null when it cannot be read.
     */
    public static Bitmap getBitmapFromAttachment(Context context, Attachment attachment, int width, int height) {
        try (InputStream in = context.getContentResolver().openInputStream(attachment.getUri())) {
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            return bitmap == null ? null : Bitmap.createScaledBitmap(bitmap, width, height, true);
        } catch (Exception e) {
            return null;
        }
    }
}
