// Stand-in written for this project for the com.nightonke.blurlockview library (no registry serves it).
package com.nightonke.blurlockview;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/** Number pad lock: title, dots for the entry, keys 1-9, left button, 0, right (clear) button. */
public class BlurLockView extends LinearLayout {

    /** Left button click. */
    public interface a { void a(); }

    /** Password input: a = correct, b = incorrect, c = entry changed. */
    public interface b { void a(String s); void b(String s); void c(String s); }

    private TextView titleView;
    private TextView dotsView;
    private Button leftButton;
    private Button rightButton;
    private a leftListener;
    private b inputListener;
    private String correctPassword;
    private final StringBuilder entry = new StringBuilder();

    public BlurLockView(Context context) {
        this(context, null);
    }

    public BlurLockView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
        // The background is a plain dark fill, with no blur of the views behind the pad, unlike
        // the library, which blurs a view given to it.
        setBackgroundColor(Color.rgb(33, 33, 33));

        titleView = new TextView(context);
        titleView.setTextColor(Color.WHITE);
        titleView.setTextSize(20);
        titleView.setGravity(Gravity.CENTER);
        addView(titleView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        dotsView = new TextView(context);
        dotsView.setTextColor(Color.WHITE);
        dotsView.setTextSize(24);
        dotsView.setGravity(Gravity.CENTER);
        addView(dotsView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        String[] digits = {"1", "2", "3", "4", "5", "6", "7", "8", "9"};
        LinearLayout row = null;
        for (int i = 0; i < digits.length; i++) {
            if (i % 3 == 0) row = addRow(context);
            row.addView(digitKey(context, digits[i]), cell());
        }
        row = addRow(context);
        leftButton = new Button(context);
        leftButton.setVisibility(INVISIBLE);
        leftButton.setOnClickListener(new OnClickListener() {
            @Override public void onClick(View v) {
                if (leftListener != null) leftListener.a();
            }
        });
        row.addView(leftButton, cell());
        row.addView(digitKey(context, "0"), cell());
        rightButton = new Button(context);
        rightButton.setOnClickListener(new OnClickListener() {
            @Override public void onClick(View v) {
                clearEntry();
            }
        });
        row.addView(rightButton, cell());
    }

    private LinearLayout addRow(Context context) {
        LinearLayout row = new LinearLayout(context);
        row.setOrientation(HORIZONTAL);
        addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        return row;
    }

    private static LayoutParams cell() {
        return new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f);
    }

    private Button digitKey(Context context, final String digit) {
        Button key = new Button(context);
        key.setText(digit);
        key.setOnClickListener(new OnClickListener() {
            @Override public void onClick(View v) {
                press(digit);
            }
        });
        return key;
    }

    private void press(String digit) {
        entry.append(digit);
        updateDots();
        String s = entry.toString();
        if (inputListener != null) inputListener.c(s);
        int needed = correctPassword == null ? 4 : correctPassword.length();
        if (entry.length() >= needed) {
            if (inputListener != null) {
                if (correctPassword != null && correctPassword.equals(s)) inputListener.a(s);
                else inputListener.b(s);
            }
            clearEntry();
        }
    }

    private void clearEntry() {
        entry.setLength(0);
        updateDots();
    }

    private void updateDots() {
        StringBuilder dots = new StringBuilder();
        for (int i = 0; i < entry.length(); i++) dots.append('\u25CF');
        dotsView.setText(dots.toString());
    }

    public void setOnPasswordInputListener(b listener) { inputListener = listener; }

    public void setOnLeftButtonClickListener(a listener) { leftListener = listener; }

    public void setCorrectPassword(String password) {
        correctPassword = password;
        clearEntry();
    }

    /** Sets the password type; the keypad only types numbers, so only the entry is reset. */
    public void a(com.nightonke.blurlockview.b passwordType, boolean flag) {
        clearEntry();
    }

    public void setTitle(String title) { titleView.setText(title); }

    public void setRightButton(String text) { rightButton.setText(text); }

    public void setLeftButton(String text) {
        leftButton.setText(text);
        leftButton.setVisibility(text == null || text.length() == 0 ? INVISIBLE : VISIBLE);
    }
}
