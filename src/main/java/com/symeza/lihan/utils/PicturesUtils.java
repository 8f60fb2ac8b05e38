/*
 * Avatar flow split over an activity round trip. showUploadDialog remembers the context and, from
 * its single item, starts a gallery pick with REQUEST_GALLERY. The activity's onActivityResult
 * hands the request code and data to handlePictureData, which decodes the chosen image through the
 * content resolver. saveBitmap writes a bitmap as JPEG under the app's product path. Both later
 * methods use the stored context, so they need showUploadDialog to have been called first on the
 * same instance.
 */
package com.symeza.lihan.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;

import com.symeza.lihan.AppInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 头像选择: pick from the gallery, decode the result, save it as a JPEG.
 */
public class PicturesUtils {
    public static final int REQUEST_GALLERY = 0x101;
    /**
     * Assigned only in showUploadDialog and read by handlePictureData and saveBitmap.
     */
    private Context context;

    public static PicturesUtils newInstance() {
        return new PicturesUtils();
    }

    /** 选择头像来源; the result comes back to the Activity's onActivityResult */
    public void showUploadDialog(final Context context) {
        this.context = context;
        new AlertDialog.Builder(context).setTitle("设置头像")
                .setItems(new String[]{"从相册选择"}, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // The cast means the context passed to showUploadDialog has to be an
                        // Activity for the result to come back.
                        Intent it = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                        ((Activity) context).startActivityForResult(it, REQUEST_GALLERY);
                    }
                }).show();
    }

    /** 选中的图片, or null for other request codes or no data */
    public Bitmap handlePictureData(int requestCode, Intent data) {
        // Returning null for other request codes lets a caller pass every activity result through
        // unfiltered.
        if (requestCode != REQUEST_GALLERY || data == null || data.getData() == null) return null;
        try (InputStream in = context.getContentResolver().openInputStream(data.getData())) {
            // BitmapFactory returns null when the stream is not a decodable image, so null can
            // also mean unreadable data.
            return BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            return null;
        }
    }

    /** 保存为JPEG, returns its file Uri */
    public Uri saveBitmap(Bitmap bm) {
        // The file name is fixed, so each save overwrites the previous avatar file.
        File f = new File(new AppInfo(context).getProductPath(), "head.jpg");
        try (OutputStream out = new FileOutputStream(f)) {
            bm.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            // A write failure gives a null Uri instead of an exception.
            return null;
        }
        return Uri.fromFile(f);
    }
}
