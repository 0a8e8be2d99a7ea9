// Small working replacement for the Android Image Cropper library's CropImageActivity: asks for an image
// (ACTION_GET_CONTENT image/*), copies it to a cache file and returns that file's Uri (no cropping).
package com.theartofdev.edmodo.cropper;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class CropImageActivity extends Activity {
    private static final int PICK_IMAGE = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            Intent pick = new Intent(Intent.ACTION_GET_CONTENT);
            pick.setType("image/*");
            pick.addCategory(Intent.CATEGORY_OPENABLE);
            startActivityForResult(pick, PICK_IMAGE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != PICK_IMAGE) return;
        Uri picked = resultCode == RESULT_OK && data != null ? data.getData() : null;
        File file = picked == null ? null : copyToCache(picked);
        if (file != null) {
            setResult(RESULT_OK, new Intent().putExtra(CropImage.CROP_IMAGE_EXTRA_RESULT, Uri.fromFile(file)));
        } else {
            setResult(RESULT_CANCELED);
        }
        finish();
    }

    /** The caller uploads File(uri.path), so the picked content becomes a real file. */
    private File copyToCache(Uri picked) {
        String type = getContentResolver().getType(picked);
        String ext = type == null ? null : MimeTypeMap.getSingleton().getExtensionFromMimeType(type);
        File file = new File(getCacheDir(), "cropped_" + System.currentTimeMillis() + "." + (ext == null ? "jpg" : ext));
        try (InputStream in = getContentResolver().openInputStream(picked);
             OutputStream out = new FileOutputStream(file)) {
            if (in == null) {
                file.delete();
                return null;
            }
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) out.write(buffer, 0, n);
            return file;
        } catch (IOException | SecurityException e) {
            file.delete();
            return null;
        }
    }
}
