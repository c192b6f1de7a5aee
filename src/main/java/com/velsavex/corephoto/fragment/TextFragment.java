/*
 * onCreateView fills the field from the arguments. onClick trims the text and, only for Done with
 * a listener and non-empty text, renders it through renderText and passes the PNG path and the
 * text on. The field is filled from the arguments, which may be absent. This uses the framework
 * Fragment, not the support one.
 */
package com.velsavex.corephoto.fragment;

import android.app.Fragment;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.velsavex.corephoto.R;
import com.velsavex.corephoto.share.BitmapLoader;

import java.io.File;
import java.io.IOException;

/**
 * Text editor: the text typed (or BUNDLE_INPUT_TEXT to change) is drawn into a PNG, which the
 * listener gets with the text when the user presses Done; the editor then closes.
 */
public class TextFragment extends Fragment implements View.OnClickListener {

    public interface Listener {
        void onTextConfirmed(String path, String text);
    }

    private Listener listener;
    private EditText textEt;

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frag_text, container, false);
        view.findViewById(R.id.text_ok_btn).setOnClickListener(this);
        view.findViewById(R.id.text_cancel_btn).setOnClickListener(this);
        textEt = (EditText) view.findViewById(R.id.text_et);
        // With no arguments or no such key, the field starts empty.
        textEt.setText(getArguments() != null ? getArguments().getString("BUNDLE_INPUT_TEXT") : null);
        return view;
    }

    @Override
    public void onClick(View v) {
        // Trimming makes text of only spaces or newlines count as empty, so the editor closes
        // without a PNG.
        String text = textEt.getText().toString().trim();
        if (v.getId() == R.id.text_ok_btn && listener != null && !text.isEmpty()) {
            try {
                listener.onTextConfirmed(renderText(text), text);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        getFragmentManager().popBackStack();
    }

    /**
     * White 48 sp text with a dark outline, one line a line of text, on a transparent PNG in the
     * cache.
     */
    private String renderText(String text) throws IOException {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 48, getResources().getDisplayMetrics()));
        String[] lines = text.split("\n");
        Paint.FontMetrics metrics = paint.getFontMetrics();
        // Ascent is negative, so this is the full height of one line.
        float lineHeight = metrics.descent - metrics.ascent;
        int width = 1;
        for (String line : lines) {
            // The 8 pixels leave a 4-pixel margin on each side of the widest line.
            width = Math.max(width, (int) paint.measureText(line) + 8);
        }
        // For example, two lines with a line height of 60 give a bitmap 128 pixels high.
        Bitmap bitmap = Bitmap.createBitmap(width, (int) (lineHeight * lines.length) + 8, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        for (int i = 0; i < lines.length; i++) {
            float y = 4 - metrics.ascent + i * lineHeight;
            // The outline is drawn first so the white fill covers its inner half and only the
            // outer edge shows.
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(4);
            paint.setColor(Color.DKGRAY);
            canvas.drawText(lines[i], 4, y, paint);
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(Color.WHITE);
            canvas.drawText(lines[i], 4, y, paint);
        }
        String path = new File(getActivity().getCacheDir(), "text_" + BitmapLoader.createFileName() + ".png").getAbsolutePath();
        BitmapLoader.getInstance().saveBitmap(bitmap, path, false);
        // The PNG on disk is all that is used from here on, so the bitmap's memory is freed at
        // once.
        bitmap.recycle();
        return path;
    }
}
