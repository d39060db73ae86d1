// Stand-in for MPAndroidChart, written for this project; not the real library.
package com.github.mikephil.charting.components;

/**
 * A text drawn in the bottom right corner of a chart; empty by default.
 */
public class Description {
    private String text = "";

    /** @param text the text to draw; null or empty draws nothing */
    public void setText(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }
}
