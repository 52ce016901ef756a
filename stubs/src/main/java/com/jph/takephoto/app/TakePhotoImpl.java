// Stand-in for TakePhoto (com.jph.takephoto): onPickMultiple opens the system picker
// (ACTION_GET_CONTENT, image/*, multiple); onActivityResult copies at most `limit` picks through
// the ContentResolver into getFilesDir()/takephoto/, makes a JPEG copy no larger than
// CompressConfig's max size (a file that is not a decodable image, or is small enough already, is
// its own compressed copy) and reports them to takeSuccess; a cancel gives takeCancel. Synchronous.
package com.jph.takephoto.app;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.MimeTypeMap;

import com.jph.takephoto.compress.CompressConfig;
import com.jph.takephoto.model.TImage;
import com.jph.takephoto.model.TResult;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class TakePhotoImpl implements TakePhoto {
    static final int REQUEST_PICK = 2101;
    private static final String KEY_LIMIT = "takephoto_limit";
    private final Activity activity;
    private final TakeResultListener listener;
    private CompressConfig compressConfig;
    private int limit = 1;

    public TakePhotoImpl(Activity activity, TakeResultListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (savedInstanceState != null) limit = savedInstanceState.getInt(KEY_LIMIT, limit);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putInt(KEY_LIMIT, limit);
    }

    @Override
    public void onEnableCompress(CompressConfig config, boolean showCompressDialog) {
        compressConfig = config;
    }

    @Override
    public void onPickMultiple(int limit) {
        this.limit = Math.max(1, limit);
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*")
                .addCategory(Intent.CATEGORY_OPENABLE)
                .putExtra(Intent.EXTRA_ALLOW_MULTIPLE, this.limit > 1);
        activity.startActivityForResult(intent, REQUEST_PICK);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_PICK) return;
        List<Uri> uris = new ArrayList<>();
        if (resultCode == Activity.RESULT_OK && data != null) {
            ClipData clip = data.getClipData();
            if (clip != null) {
                for (int i = 0; i < clip.getItemCount(); i++) {
                    if (clip.getItemAt(i).getUri() != null) uris.add(clip.getItemAt(i).getUri());
                }
            } else if (data.getData() != null) {
                uris.add(data.getData());
            }
        }
        if (uris.isEmpty()) {
            listener.takeCancel();
            return;
        }
        ArrayList<TImage> images = new ArrayList<>();
        try {
            File dir = new File(activity.getFilesDir(), "takephoto");
            if (!dir.isDirectory() && !dir.mkdirs()) throw new IOException("cannot create " + dir);
            // Picks past limit are dropped silently here, while TakePhoto's own album screen stops
            // the user from choosing more than limit.
            for (int i = 0; i < uris.size() && i < limit; i++) {
                File original = copy(uris.get(i), dir);
                // Copying and compressing run on the calling thread, so a large pick blocks it
                // until takeSuccess; TakePhoto compresses on a worker thread.
                images.add(new TImage(compress(original, dir).getPath()));
            }
        } catch (IOException | SecurityException e) {
            listener.takeFail(new TResult(images), "图片读取失败");
            return;
        }
        listener.takeSuccess(new TResult(images));
    }

    private File copy(Uri uri, File dir) throws IOException {
        String type = activity.getContentResolver().getType(uri);
        String ext = type == null ? null : MimeTypeMap.getSingleton().getExtensionFromMimeType(type);
        File file = File.createTempFile("pick", "." + (ext == null ? "jpg" : ext), dir);
        try (InputStream in = activity.getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(file)) {
            if (in == null) throw new IOException("cannot open " + uri);
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
        }
        return file;
    }

    private File compress(File original, File dir) throws IOException {
        int maxSize = compressConfig == null ? 0 : compressConfig.getMaxSize();
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(original.getPath(), options);
        if (maxSize <= 0 || original.length() <= maxSize || options.outWidth <= 0 || options.outHeight <= 0) {
            return original;
        }
        int sample = 1;
        while (Math.max(options.outWidth, options.outHeight) / sample > 2048) sample *= 2;
        options = new BitmapFactory.Options();
        options.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeFile(original.getPath(), options);
        if (bitmap == null) return original;
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        int quality = 90;
        // Lower the quality first, then halve the size, until it fits (bounded).
        for (int i = 0; i < 20; i++) {
            bytes.reset();
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, bytes);
            if (bytes.size() <= maxSize) break;
            if (quality > 40) {
                quality -= 10;
            } else if (bitmap.getWidth() > 1 && bitmap.getHeight() > 1) {
                bitmap = Bitmap.createScaledBitmap(bitmap, bitmap.getWidth() / 2, bitmap.getHeight() / 2, true);
            } else {
                break;
            }
        }
        File file = File.createTempFile("compress", ".jpg", dir);
        try (OutputStream out = new FileOutputStream(file)) {
            bytes.writeTo(out);
        }
        return file;
    }
}
