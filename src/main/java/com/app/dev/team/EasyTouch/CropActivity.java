/*
 * Decodes the image Uri handed in by the caller, takes its largest centred square, previews it and
 * writes it as a PNG file when the crop button is tapped. mCropped is set in onCreate and read in
 * onClick, so the click listener is attached only after decoding has succeeded. After saving, the
 * screen closes through the inherited back handling.
 */
package com.app.dev.team.EasyTouch;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Shows the image picked for the floating menu (the Uri in the string extra "path") cropped to
 * its centre square, and saves that square as PNG to mSaveImagePath, where MainDialog reads it.
 * A Uri that cannot be read closes the screen without writing.
 */
public class CropActivity extends ActivityBase implements View.OnClickListener {

    /**
     * A fixed file under the external storage root; each save overwrites the previous one.
     */
    public static String mSaveImagePath = Environment.getExternalStorageDirectory()
            .getAbsolutePath() + "/EasyTouch/menu_background.png";

    private Bitmap mCropped;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bitmap source = decode(getIntent().getStringExtra("path"));
        if (source == null) {
            finish();
            return;
        }
        // Example: a 1200x800 image gives side 800 and offsets (200, 0), so the crop spans x 200
        // to 1000 over the full height.
        int side = Math.min(source.getWidth(), source.getHeight());
        mCropped = Bitmap.createBitmap(source, (source.getWidth() - side) / 2,
                (source.getHeight() - side) / 2, side, side);

        setContentView(R.layout.activity_crop);
        ((ImageView) findViewById(R.id.iv_crop)).setImageBitmap(mCropped);
        findViewById(R.id.btn_crop).setOnClickListener(this);
    }

    private Bitmap decode(String path) {
        if (path == null) {
            return null;
        }
        try {
            // The extra is parsed as a Uri and read through the ContentResolver; a missing target
            // or a denied permission lands in the catch as null. decodeStream also returns null
            // for data that is not an image, which onCreate treats the same way.
            InputStream in = getContentResolver().openInputStream(Uri.parse(path));
            try {
                return BitmapFactory.decodeStream(in);
            } finally {
                in.close();
            }
        } catch (IOException | SecurityException e) {
            return null;
        }
    }

    @Override
    public void onClick(View v) {
        File file = new File(mSaveImagePath);
        // Creates the EasyTouch folder before the stream opens; when it already exists mkdirs
        // returns false, and that is ignored.
        file.getParentFile().mkdirs();
        try {
            FileOutputStream out = new FileOutputStream(file);
            try {
                // PNG is lossless, so the quality value 100 does not change the output.
                mCropped.compress(Bitmap.CompressFormat.PNG, 100, out);
            } finally {
                out.close();
            }
        } catch (IOException e) {
        }
        // This runs whether or not the write succeeded, and it closes the screen with the
        // slide-right transition.
        onBackPressed();
    }
}
