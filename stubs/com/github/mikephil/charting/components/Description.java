// Stand-in for MPAndroidChart's Description (stubs/, see README "Stand-ins"): the library is not served by Maven Central.
package com.github.mikephil.charting.components;

public class Description extends ComponentBase {
    private String text = "Description Label";

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }
}
