/*
 * Base drawing action that holds one pen color, black unless a color is given; its draw and move
 * bodies are empty here.
 */
package com.zalmevel.app.businesskit.handwrite.entity;

import android.graphics.Canvas;
import android.graphics.Color;

public class Action {

    public int color; //画笔颜色

    Action() {
        this.color = Color.BLACK;
    }

    Action(int color) {
        this.color = color;
    }

    public void draw(Canvas canvas) {

    }

    public void move(float dx, float dy) {

    }
}
