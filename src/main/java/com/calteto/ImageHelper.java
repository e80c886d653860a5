package com.calteto;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import com.norvinex.R;

/** Makes the notification's large icon: the station image centred on a round backdrop. */
public final class ImageHelper {

    private final Bitmap mInputImage;
    private final Context mContext;

    public ImageHelper(Bitmap inputImage, Context context) {
        mInputImage = inputImage;
        mContext = context;
    }

    /** A size x size icon; without an input image it is the backdrop alone. */
    public Bitmap createStationIcon(int size) {
        Bitmap icon = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(icon);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(mContext.getResources().getColor(R.color.colorPrimary));
        canvas.drawCircle(size / 2f, size / 2f, size / 2f, paint);
        if (mInputImage != null) {
            int inset = size / 4;
            canvas.drawBitmap(mInputImage, null, new Rect(inset, inset, size - inset, size - inset), null);
        }
        return icon;
    }
}
