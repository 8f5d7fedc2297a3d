package com.github.lzyzsd.randomcolor;

import android.graphics.Color;

import java.util.Random;

/**
 * Stand-in for the RandomColor library, which no registry here serves: only the call that PenView
 * makes, a random bright colour (any hue, fairly strong saturation and brightness).
 */
public class RandomColor {
    private final Random mRandom = new Random();

    public int randomColor() {
        return Color.HSVToColor(new float[]{mRandom.nextInt(360), 0.4f + 0.6f * mRandom.nextFloat(),
                0.6f + 0.4f * mRandom.nextFloat()});
    }
}
