/*
 * Converts between Bitmaps and byte arrays: toBytes encodes as PNG, where quality 100 has no
 * effect since PNG is lossless, and toBitmap decodes those bytes back, yielding null for
 * undecodable data.
 */
package app.common;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;

/**
 * Pictures are stored in the database as PNG bytes.
 */
public class BitmapUtils {

    public static byte[] toBytes(Bitmap bitmap) {
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        return stream.toByteArray();
    }

    public static Bitmap toBitmap(byte[] bytes) {
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }
}
