/*
 * Provides a text field holding a number, then a space, then a fixed postfix. setQuantityPostfix
 * must run first so that postfixLength matches the suffix that setTextQuantified appends. getValue
 * cuts that suffix off before parsing, and onSelectionChanged clamps the cursor so it cannot enter
 * the suffix.
 */
package com.vk.market.common.ui;

import android.content.Context;
import android.text.Editable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

import java.math.BigInteger;

import xsna.BigIntParser;

public final class QuantityEditText extends AppCompatEditText {
    public CharSequence quantityPostfix;
    public int postfixLength;

    public QuantityEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public final BigInteger getValue() {
        Editable text = getText();
        String string = text != null ? text.toString() : null;
        if (string == null) {
            return null;
        }
        // Say the text is "12 pcs" and the postfix is "pcs". Then postfixLength is 4 and
        // substring(0, 2) passes "12" to the parser.
        return BigIntParser.parse(string.substring(0, string.length() - postfixLength));
    }

    @Override // android.widget.TextView
    public void onSelectionChanged(int i, int i2) {
        CharSequence text = getText();
        int i3 = Integer.MAX_VALUE;
        // When the text is null, Integer.MAX_VALUE stands in for the length so that Math.min
        // leaves the requested position unchanged.
        int length = (text != null ? text.length() : Integer.MAX_VALUE) - postfixLength;
        CharSequence text2 = getText();
        if (text2 != null) {
            i3 = text2.length();
        }
        // Both ends are clamped to the end of the number. With "12 pcs", a selection at 5 becomes
        // 2.
        setSelection(Math.min(i, length), Math.min(i2, i3 - postfixLength));
    }

    public final void setQuantityPostfix(CharSequence postfix) {
        quantityPostfix = postfix;
        // one extra character for the separating space
        postfixLength = (postfix != null ? postfix.length() : 0) + 1;
    }

    public final void setTextQuantified(CharSequence text) {
        CharSequence charSequence = quantityPostfix;
        StringBuilder sb = new StringBuilder();
        sb.append(text);
        sb.append(" ");
        sb.append(charSequence);
        setText(sb.toString());
        // The cursor is placed right after the number, before the space and postfix.
        setSelection(text.length());
    }
}
