/*
 * Shows an EditText as the content of a dialog over a dimmed window, with the keyboard up. The
 * input takes its px text size, colour, font, background colour and gravity from a
 * TextStickerStyle, with the gravity derived from the alignment. The text starts with the cursor
 * at its end and wraps over any number of lines. The keyboard's Done action trims the text, passes
 * it with the dialog's style to the listener and dismisses the dialog; other editor actions return
 * false. pause hides the keyboard from the input's window.
 */
package com.vk.attachpicker.stickers.text;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.vk.core.util.Screen;

/**
 * The text editor of a text sticker: an input over the dimmed story in the sticker's style. Done
 * (the keyboard's action) hands the text and style to the listener and closes the dialog.
 */
public class TextStickerDialog extends Dialog {

    /**
     * Padding of 16 dp on the input's left and right.
     */
    public static final int HORIZONTAL_PADDING = Screen.dp(16);

    public interface OnTextEnteredListener {
        void onTextEntered(String text, TextStickerStyle style);
    }

    private final EditText input;
    private final TextStickerStyle style;

    public TextStickerDialog(Context context, boolean fullscreen, String text, TextStickerStyle style, final OnTextEnteredListener listener) {
        // A fullscreen black no-title theme when fullscreen is set, otherwise the platform dialog
        // theme.
        super(context, fullscreen ? android.R.style.Theme_Black_NoTitleBar_Fullscreen : android.R.style.Theme_Dialog);
        this.style = style != null ? style : TextStickerStyle.createDefault();
        input = new EditText(context);
        input.setText(text);
        input.setSelection(input.getText().length());
        // The size is in px, as in TextStickerStyle, so the input and the sticker's paint use the
        // same number.
        input.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.style.textSize);
        input.setTextColor(this.style.color);
        input.setTypeface(Typeface.create(this.style.font, Typeface.NORMAL));
        input.setGravity(gravityOf(this.style));
        input.setBackgroundColor(this.style.background);
        input.setPadding(HORIZONTAL_PADDING, 0, HORIZONTAL_PADDING, 0);
        input.setImeOptions(EditorInfo.IME_ACTION_DONE);
        input.setSingleLine(false);
        input.setHorizontallyScrolling(false);
        input.setMaxLines(Integer.MAX_VALUE);
        input.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId != EditorInfo.IME_ACTION_DONE) {
                return false;
            }
            // The style handed on is the object the dialog was built with, or the default made for
            // it, so the caller can compare or reuse it.
            listener.onTextEntered(input.getText().toString().trim(), TextStickerDialog.this.style);
            dismiss();
            return true;
        });
        setContentView(input, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        if (getWindow() != null) {
            // Black at alpha 160 of 255 dims whatever lies behind the dialog.
            getWindow().setBackgroundDrawable(new ColorDrawable(Color.argb(160, 0, 0, 0)));
            // Shows the keyboard when the window opens and resizes the window so the input stays
            // above it.
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        }
    }

    /**
     * ALIGN_NORMAL maps to start and ALIGN_OPPOSITE to end, both centred vertically; any other
     * alignment is centred both ways.
     */
    private static int gravityOf(TextStickerStyle style) {
        switch (style.alignment) {
            case ALIGN_NORMAL:
                return Gravity.START | Gravity.CENTER_VERTICAL;
            case ALIGN_OPPOSITE:
                return Gravity.END | Gravity.CENTER_VERTICAL;
            default:
                return Gravity.CENTER;
        }
    }

    /** Hides the keyboard while the screen is paused. */
    public void pause() {
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(input.getWindowToken(), 0);
        }
    }
}
