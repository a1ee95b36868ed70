package com.quareto.orahi.activity.utility;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.quareto.orahi.R;
import com.quareto.orahi.activity.OrahiBaseActivity;
import com.quareto.orahi.utilities.OPref;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Lets the user take or pick a photo (or keep the one passed in: the bitmap in croppedBitmap when
 * extra "bitmap" is set, else the image at extra "img") and crops it to its centre square. Done
 * leaves the result in croppedBitmap and its JPEG file path in OPref "last_image_path", and
 * returns RESULT_OK.
 */
public class ImageCropper extends OrahiBaseActivity {

    /**
     * Static, so it outlives this activity. It carries the result back to the caller and, with
     * extra "bitmap", the previous picture in.
     */
    public static Bitmap croppedBitmap;
    public final String TAG = "ImageCropper";
    private static final int MAX_SIZE = 500;
    private Bitmap square;
    private ImageView preview;

    @Override
    public String getTag() {
        return TAG;
    }

    @Override
    protected int getResourceId() {
        return R.layout.activity_image_cropper;
    }

    @Override
    public void findViewById() {
        preview = (ImageView) findViewById(R.id.crop_preview);
        findViewById(R.id.crop_camera).setOnClickListener(
                v -> startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), 1));
        findViewById(R.id.crop_gallery).setOnClickListener(
                v -> startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), 2));
        findViewById(R.id.crop_done).setOnClickListener(v -> done());
        String img = getIntent().getStringExtra("img");
        // Extra "bitmap" has no effect while croppedBitmap is null; extra "img" is tried instead.
        if (getIntent().getBooleanExtra("bitmap", false) && croppedBitmap != null) {
            show(croppedBitmap);
        } else if (!TextUtils.isEmpty(img)) {
            Glide.with(this).load(img).asBitmap().into(new SimpleTarget<Bitmap>() {
                @Override
                public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> animation) {
                    show(bitmap);
                }
            });
        }
    }

    @Override
    public void reloadRequest() {

    }

    /**
     * Crops the centre square, scaled down to at most MAX_SIZE pixels a side, and shows it.
     */
    private void show(Bitmap bitmap) {
        // Example: a 1200x800 picture gives size 800 and a crop starting at (200, 0), then scaled
        // to 500x500. A 300x400 one stays 300x300.
        int size = Math.min(bitmap.getWidth(), bitmap.getHeight());
        square = Bitmap.createBitmap(bitmap, (bitmap.getWidth() - size) / 2, (bitmap.getHeight() - size) / 2, size, size);
        if (size > MAX_SIZE)
            square = Bitmap.createScaledBitmap(square, MAX_SIZE, MAX_SIZE, true);
        preview.setImageBitmap(square);
    }

    /**
     * The camera returns its picture in extra "data"; the gallery returns a content address.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick, or one with no data, keeps the current preview.
        if (resultCode != RESULT_OK || data == null)
            return;
        try {
            // Any request code other than 1 is treated as a gallery pick.
            if (requestCode == 1)
                show((Bitmap) data.getExtras().get("data"));
            else
                show(BitmapFactory.decodeStream(getContentResolver().openInputStream(data.getData())));
        } catch (Exception e) {
            showToast("Unable to read this picture. Please choose another.", true, false);
        }
    }

    private void done() {
        if (square == null) {
            showToast("Please take or choose a picture first.", true, false);
            return;
        }
        try {
            // The timestamp gives each save its own file name, so the stored path always names the
            // latest picture.
            File file = new File(getFilesDir(), "profile_" + System.currentTimeMillis() + ".jpg");
            FileOutputStream out = new FileOutputStream(file);
            square.compress(Bitmap.CompressFormat.JPEG, 90, out);
            out.close();
            // croppedBitmap and the path change only after the file is written. A failed write
            // leaves both as they were and the screen open.
            croppedBitmap = square;
            OPref.saveData("last_image_path", file.getAbsolutePath());
            setResult(RESULT_OK);
            finish();
        } catch (Exception e) {
            showToast("Unable to save the picture. Please try again.", true, false);
        }
    }
}
