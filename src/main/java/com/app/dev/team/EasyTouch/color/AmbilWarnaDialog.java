/*
 * Builds an AlertDialog around the dialog_color layout, whose four SeekBars hold the alpha, red,
 * green and blue channels. The colour is never stored on its own: getColor reads the four bars
 * each time, both to repaint the preview in onProgressChanged and for the value handed to onOk.
 * The dialog is created in the constructor but appears only through show. The listener gets onOk
 * when OK is pressed, and onCancel from the Cancel button or from a cancel such as the back key.
 */
package com.app.dev.team.EasyTouch.color;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.SeekBar;

import com.app.dev.team.EasyTouch.R;

/**
 * Colour picker: it opens on the given colour, shows the colour being picked, lets the alpha
 * change only when supportsAlpha (else the colour is opaque), and hands the picked ARGB colour to
 * onOk, or calls onCancel.
 */
public class AmbilWarnaDialog implements SeekBar.OnSeekBarChangeListener {

    public interface OnAmbilWarnaListener {
        void onCancel(AmbilWarnaDialog dialog);

        void onOk(AmbilWarnaDialog dialog, int color);
    }

    private final AlertDialog dialog;
    private final View viewColor;
    private final SeekBar alpha, red, green, blue;

    public AmbilWarnaDialog(Context context, int color, boolean supportsAlpha,
                            final OnAmbilWarnaListener listener) {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_color, null);
        viewColor = view.findViewById(R.id.view_color);
        // Each bar holds one channel from 0 to 255. Without alpha support this bar is fixed at
        // 0xff, so getColor returns an opaque colour while the bar is hidden. Example: 0x80FF0000
        // with alpha support starts the bars at 128, 255, 0, 0.
        alpha = bar(view, R.id.sb_color_alpha, supportsAlpha ? Color.alpha(color) : 0xff);
        red = bar(view, R.id.sb_red, Color.red(color));
        green = bar(view, R.id.sb_green, Color.green(color));
        blue = bar(view, R.id.sb_blue, Color.blue(color));
        if (!supportsAlpha) {
            alpha.setVisibility(View.GONE);
        }
        // bar sets the progress before it attaches the listener, because an earlier callback would
        // call getColor while later bars are still null; so the preview is painted here, once all
        // four bars exist.
        viewColor.setBackgroundColor(getColor());

        dialog = new AlertDialog.Builder(context)
                .setView(view)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        // Reads the bars at the moment OK is pressed, so the value matches what
                        // the preview shows.
                        listener.onOk(AmbilWarnaDialog.this, getColor());
                    }
                })
                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        listener.onCancel(AmbilWarnaDialog.this);
                    }
                })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface d) {
                        // Covers cancels other than the buttons, such as the back key, so every
                        // way out except OK reaches onCancel.
                        listener.onCancel(AmbilWarnaDialog.this);
                    }
                })
                .create();
    }

    private SeekBar bar(View view, int id, int value) {
        SeekBar bar = (SeekBar) view.findViewById(id);
        bar.setProgress(value);
        bar.setOnSeekBarChangeListener(this);
        return bar;
    }

    private int getColor() {
        return Color.argb(alpha.getProgress(), red.getProgress(), green.getProgress(),
                blue.getProgress());
    }

    public void show() {
        dialog.show();
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Runs for user drags and for setProgress calls alike, keeping the preview in step with
        // all four bars.
        viewColor.setBackgroundColor(getColor());
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }
}
