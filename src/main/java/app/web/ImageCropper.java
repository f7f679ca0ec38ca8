/*
 * crop decodes the file and takes the largest centred region with aspect w:h. It scales that
 * region to exactly w by h, then lowers the JPEG quality in steps of 10 until the bytes fit within
 * maxSize KB or quality 10 has been tried. The result is written as crop_ plus the source name, in
 * the source's folder.
 */
package app.web;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/** Centre-crops a photo to w:h, scales it to w x h and writes a JPEG of at most maxSize KB beside it. */
public class ImageCropper {

    public static File crop(Context context, String path, int w, int h, int maxSize) {
        // A path that does not decode gives null, and the next line then throws
        // NullPointerException.
        Bitmap source = BitmapFactory.decodeFile(path);
        // Example: a 4000x3000 photo with w=1 and h=1 gives min(4000, 3000) = 3000 wide and 3000
        // high, at offset (500, 0).
        int cropWidth = Math.min(source.getWidth(), source.getHeight() * w / h);
        int cropHeight = cropWidth * h / w;
        Bitmap cropped = Bitmap.createBitmap(source, (source.getWidth() - cropWidth) / 2,
                (source.getHeight() - cropHeight) / 2, cropWidth, cropHeight);
        Bitmap scaled = Bitmap.createScaledBitmap(cropped, w, h, true);

        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int quality = 100;
        // At least one pass always runs. Quality 10 is the last one tried, so the output can still
        // be larger than maxSize.
        do {
            out.reset();
            scaled.compress(Bitmap.CompressFormat.JPEG, quality, out);
            quality -= 10;
        } while (out.size() > maxSize * 1024 && quality > 0);

        File file = new File(new File(path).getParentFile(), "crop_" + new File(path).getName());
        try (FileOutputStream fos = new FileOutputStream(file)) {
            out.writeTo(fos);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return file;
    }
}
