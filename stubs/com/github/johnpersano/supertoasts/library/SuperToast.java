/*
 * Stand-in for SuperToasts (com.github.johnpersano.supertoasts), which no registry reachable here
 * serves: the members this app calls, shown as a plain android.widget.Toast.
 */
package com.github.johnpersano.supertoasts.library;

import android.content.Context;
import android.widget.Toast;

public class SuperToast {

    private final Context context;
    private String text = "";
    private int duration;

    public SuperToast(Context context) {
        this.context = context;
    }

    /**
     * The colour is ignored here, unlike SuperToasts, which applies it to the toast text.
     */
    public SuperToast setTextColor(int textColor) {
        return this;
    }

    public SuperToast setDuration(int duration) {
        this.duration = duration;
        return this;
    }

    public SuperToast setText(String text) {
        this.text = text;
        return this;
    }

    public void show() {
        Toast.makeText(context, text, duration > 2000 ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
    }
}
