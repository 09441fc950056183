// Stand-in for the TakePhoto library's app.TakePhotoImpl (the library is not served).
// Gallery picks go through the platform's ACTION_PICK / ACTION_GET_CONTENT (multiple) intents, a crop
// through the platform's crop activity ("com.android.camera.action.CROP") writing to the given Uri.
// The picked picture's path (a content Uri is resolved to its file, or copied into the cache) goes back
// in a TResult; with compression on, a scaled JPEG copy within the CompressConfig limits is added.
package com.jph.takephoto.app;

import android.app.Activity;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;

import com.jph.takephoto.compress.CompressConfig;
import com.jph.takephoto.model.CropOptions;
import com.jph.takephoto.model.TContextWrap;
import com.jph.takephoto.model.TImage;
import com.jph.takephoto.model.TResult;

import org.apache.commons.io.FileUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Multiple picks here use the platform's GET_CONTENT picker. That picker cannot cap the count, so
 * any picks beyond the limit are dropped when the result arrives.
 */
public class TakePhotoImpl implements TakePhoto {
    public static final int REQUEST_PICK = 0x4E21;
    public static final int REQUEST_PICK_MULTIPLE = 0x4E22;
    public static final int REQUEST_CROP = 0x4E23;

    private static final String KEY_OUT_URI = "takephoto.outPutUri";
    private static final String KEY_CROP = "takephoto.crop";
    private static final String KEY_LIMIT = "takephoto.limit";
    private static final String KEY_MAX_SIZE = "takephoto.maxSize";
    private static final String KEY_MAX_PIXEL = "takephoto.maxPixel";
    private static final String KEY_PENDING = "takephoto.pending";

    private final TContextWrap contextWrap;
    private final TakeResultListener listener;
    private Uri outPutUri;
    private CropOptions cropOptions;
    private int limit = 1;
    private CompressConfig compressConfig;
    private int pending = 0;

    public TakePhotoImpl(Activity activity, TakeResultListener listener) {
        this.contextWrap = TContextWrap.of(activity);
        this.listener = listener;
    }

    public TakePhotoImpl(Fragment fragment, TakeResultListener listener) {
        this.contextWrap = TContextWrap.of(fragment);
        this.listener = listener;
    }

    @Override
    public void onPickFromGallery() {
        cropOptions = null;
        outPutUri = null;
        start(galleryIntent(), REQUEST_PICK);
    }

    @Override
    public void onPickFromGalleryWithCrop(Uri outPutUri, CropOptions options) {
        this.outPutUri = outPutUri;
        this.cropOptions = options == null ? new CropOptions() : options;
        start(galleryIntent(), REQUEST_PICK);
    }

    @Override
    public void onPickMultiple(int limit) {
        this.limit = limit;
        cropOptions = null;
        outPutUri = null;
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, limit > 1);
        start(intent, REQUEST_PICK_MULTIPLE);
    }

    /** Compression runs at once, so no progress is shown whatever showCompressDialog says. */
    @Override
    public void onEnableCompress(CompressConfig config, boolean showCompressDialog) {
        this.compressConfig = config;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (savedInstanceState == null) {
            return;
        }
        outPutUri = savedInstanceState.getParcelable(KEY_OUT_URI);
        cropOptions = (CropOptions) savedInstanceState.getSerializable(KEY_CROP);
        limit = savedInstanceState.getInt(KEY_LIMIT, 1);
        pending = savedInstanceState.getInt(KEY_PENDING, 0);
        if (savedInstanceState.containsKey(KEY_MAX_SIZE)) {
            compressConfig = new CompressConfig.Builder()
                    .setMaxSize(savedInstanceState.getInt(KEY_MAX_SIZE))
                    .setMaxPixel(savedInstanceState.getInt(KEY_MAX_PIXEL)).create();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putParcelable(KEY_OUT_URI, outPutUri);
        outState.putSerializable(KEY_CROP, cropOptions);
        outState.putInt(KEY_LIMIT, limit);
        outState.putInt(KEY_PENDING, pending);
        if (compressConfig != null) {
            outState.putInt(KEY_MAX_SIZE, compressConfig.getMaxSize());
            outState.putInt(KEY_MAX_PIXEL, compressConfig.getMaxPixel());
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != pending) {
            return; // not a request this instance is waiting for
        }
        pending = 0;
        if (resultCode != Activity.RESULT_OK) {
            listener.takeCancel();
            return;
        }
        try {
            if (requestCode == REQUEST_PICK) {
                Uri uri = data == null ? null : data.getData();
                if (uri == null) {
                    listener.takeFail(new TResult(null), "No picture was picked");
                } else if (cropOptions != null && outPutUri != null) {
                    startCrop(uri);
                } else {
                    deliver(pathsOf(java.util.Collections.singletonList(uri)));
                }
            } else if (requestCode == REQUEST_PICK_MULTIPLE) {
                List<Uri> uris = new ArrayList<>();
                if (data != null) {
                    ClipData clip = data.getClipData();
                    if (clip != null) {
                        for (int i = 0; i < clip.getItemCount() && uris.size() < limit; i++) {
                            uris.add(clip.getItemAt(i).getUri());
                        }
                    } else if (data.getData() != null) {
                        uris.add(data.getData());
                    }
                }
                if (uris.isEmpty()) {
                    listener.takeFail(new TResult(null), "No picture was picked");
                } else {
                    deliver(pathsOf(uris));
                }
            } else if (requestCode == REQUEST_CROP) {
                List<String> paths = new ArrayList<>();
                paths.add(pathOf(outPutUri));
                deliver(paths);
            }
        } catch (Exception e) {
            e.printStackTrace();
            listener.takeFail(new TResult(null), e.toString());
        }
    }

    private Intent galleryIntent() {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setType("image/*");
        return intent;
    }

    private void startCrop(Uri source) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(source, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("scale", true);
        intent.putExtra("return-data", false);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, outPutUri);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        start(intent, REQUEST_CROP);
    }

    private void start(Intent intent, int requestCode) {
        try {
            pending = requestCode;
            contextWrap.startActivityForResult(intent, requestCode);
        } catch (Exception e) {
            pending = 0;
            e.printStackTrace();
            listener.takeFail(new TResult(null), e.toString());
        }
    }

    private List<String> pathsOf(List<Uri> uris) throws Exception {
        List<String> paths = new ArrayList<>();
        for (Uri uri : uris) {
            paths.add(pathOf(uri));
        }
        return paths;
    }

    /** The file behind uri: a file Uri's path, the MediaStore DATA column, or a copy in the cache. */
    private String pathOf(Uri uri) throws Exception {
        if ("file".equals(uri.getScheme()) || uri.getScheme() == null) {
            return uri.getPath();
        }
        Context context = contextWrap.getActivity();
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                int index = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
                String path = index < 0 ? null : cursor.getString(index);
                if (path != null && new File(path).canRead()) {
                    return path;
                }
            }
        } catch (Exception e) {
            // no DATA column: copy below
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        File file = new File(cacheDir(), "pick_" + System.currentTimeMillis() + "_" + Math.abs(uri.hashCode()) + ".jpg");
        InputStream in = context.getContentResolver().openInputStream(uri);
        if (in == null) {
            throw new java.io.FileNotFoundException(uri.toString());
        }
        FileUtils.copyInputStreamToFile(in, file);
        return file.getAbsolutePath();
    }

    private File cacheDir() {
        Context context = contextWrap.getActivity();
        File dir = context.getExternalCacheDir();
        if (dir == null) {
            dir = context.getCacheDir();
        }
        dir = new File(dir, "takephoto");
        dir.mkdirs();
        return dir;
    }

    private void deliver(List<String> paths) {
        List<TImage> images = new ArrayList<>();
        for (String path : paths) {
            TImage image = new TImage(path);
            if (compressConfig != null) {
                // When compression fails here, the image keeps a null compress path and
                // takeSuccess is still called. The library reports a compression failure through
                // takeFail instead.
                image.setCompressPath(compress(path, compressConfig));
            }
            images.add(image);
        }
        listener.takeSuccess(new TResult(images));
    }

    /**
     * A JPEG copy whose longer side is at most maxPixel and whose size is at most maxSize bytes (quality
     * lowered step by step, down to 10); the original path when it is already within both; null on failure.
     */
    private String compress(String path, CompressConfig config) {
        try {
            File source = new File(path);
            BitmapFactory.Options bounds = new BitmapFactory.Options();
            bounds.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, bounds);
            int width = bounds.outWidth;
            int height = bounds.outHeight;
            if (width <= 0 || height <= 0) {
                return null;
            }
            int longer = Math.max(width, height);
            if (longer <= config.getMaxPixel() && source.length() <= config.getMaxSize()) {
                return path;
            }
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = 1;
            while (longer / (options.inSampleSize * 2) >= config.getMaxPixel()) {
                options.inSampleSize *= 2;
            }
            Bitmap bitmap = BitmapFactory.decodeFile(path, options);
            if (bitmap == null) {
                return null;
            }
            float scale = Math.min(1f, config.getMaxPixel() / (float) Math.max(bitmap.getWidth(), bitmap.getHeight()));
            if (scale < 1f) {
                Bitmap scaled = Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * scale)),
                        Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
                bitmap.recycle();
                bitmap = scaled;
            }
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            int quality = 90;
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, bytes);
            while (bytes.size() > config.getMaxSize() && quality > 10) {
                quality -= 10;
                bytes.reset();
                bitmap.compress(Bitmap.CompressFormat.JPEG, quality, bytes);
            }
            bitmap.recycle();
            File out = new File(cacheDir(), "compress_" + System.currentTimeMillis() + "_" + source.getName()
                    .replaceAll("\\.[^.]*$", "") + ".jpg");
            FileOutputStream stream = new FileOutputStream(out);
            try {
                bytes.writeTo(stream);
            } finally {
                stream.close();
            }
            return out.getAbsolutePath();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
