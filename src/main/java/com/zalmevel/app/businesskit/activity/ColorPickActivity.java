/*
 * Lets the user pick a color from a hue bar and a saturation/value box, or from six presets. It
 * shows the choice in a preview whose text color adapts to brightness, and returns it as an
 * AARRGGBB hex string under selectColor when the top bar's right button is tapped. setCurrentColor
 * converts a color to HSV, pushes saturation and value into the box and hue into the bar. The
 * preview and currorColor change only through the box's selection callback. The starting color is
 * the cached pick, or #A1D3FF when the cache is empty or cannot be parsed.
 */
package com.zalmevel.app.businesskit.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.zalmevel.app.basekit.base.BaseActivity;
import com.zalmevel.app.basekit.view.TopBar;
import com.zalmevel.app.businesskit.R;
import com.zalmevel.app.util.language.LanguageUtil;
import com.zalmevel.app.util.utils.Utils;
import com.zalmevel.app.widget.view.CicleDrawImageView;
import com.zalmevel.app.widget.view.ColorTextView;
import com.zalmevel.app.widget.view.HuePicker;
import com.zalmevel.app.widget.view.SatValPicker;

/**
 * 文件描述：最简易的颜色拾取器
 */
public class ColorPickActivity extends BaseActivity implements View.OnClickListener {

    private SatValPicker satValPicker;
    private ColorTextView showColor;
    private HuePicker huePicker;
    /**
     * True while the user drags the hue bar; progress changes during the drag are not passed to
     * setHue until the finger lifts.
     */
    private boolean isOnTouch = false;
    /**
     * The color handed back to the caller; it always carries alpha 255, because refreshPreviewBox
     * is only called with 255.
     */
    private int currorColor;

    private CicleDrawImageView layout_one;
    private CicleDrawImageView layout_two;
    private CicleDrawImageView layout_three;
    private CicleDrawImageView layout_four;
    private CicleDrawImageView layout_five;
    private CicleDrawImageView layout_six;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.color_picker_layout);
        layout_one = findViewById(R.id.layout_one);
        layout_one.setOnClickListener(this);
        layout_two = findViewById(R.id.layout_two);
        layout_two.setOnClickListener(this);
        layout_three = findViewById(R.id.layout_three);
        layout_three.setOnClickListener(this);
        layout_four = findViewById(R.id.layout_four);
        layout_four.setOnClickListener(this);
        layout_five = findViewById(R.id.layout_five);
        layout_five.setOnClickListener(this);
        layout_six = findViewById(R.id.layout_six);
        layout_six.setOnClickListener(this);

        TextView tv_color_preview = findViewById(R.id.tv_color_preview);
        tv_color_preview.setText(LanguageUtil.getText(this,"color_preview"));
        showColor = findViewById(R.id.color);
        satValPicker = findViewById(R.id.satValBox);
        satValPicker.setOnColorSelectedListener(
                new SatValPicker.OnColorSelectedListener() {
                    @Override
                    public void onColorSelected(int color, String hex) {
                        // canUpdateHexVal is read before being set back to true, so a value set
                        // through setCurrentColor applies to this one callback only.
                        refreshPreviewBox(color, 255, satValPicker.isCanUpdateHexVal());
                        satValPicker.setCanUpdateHexVal(true);
                    }
                }
        );
        huePicker = findViewById(R.id.hueBar);
        huePicker.setOnHuePickedListener(
                new HuePicker.OnHuePickedListener() {
                    @Override
                    public void onPicked(float hue) {
                        satValPicker.refreshSatValPicker(hue);
                    }
                }
        );

        // Progress is the hue in whole degrees, from 0 to 360.
        huePicker.setMax(360);
        huePicker.setProgress(0);
        huePicker.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

                // Changes made in code, such as those from setCurrentColor, go straight to setHue;
                // during a drag they wait for onStopTrackingTouch, which applies the final
                // position once.
                if(!isOnTouch){
                    huePicker.setHue(progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // Once the hue is dragged the color no longer matches a preset, so every preset
                // loses its selected state.
                isOnTouch = true;
                layout_one.setSelected(false);
                layout_two.setSelected(false);
                layout_three.setSelected(false);
                layout_four.setSelected(false);
                layout_five.setSelected(false);
                layout_six.setSelected(false);
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                isOnTouch = false;
                huePicker.setHue(seekBar.getProgress());
            }
        });

        // A cached value that Color.parseColor rejects falls back to the same default as an empty
        // cache.
        String color = Utils.getPickColorFromCache(this);
        if (TextUtils.isEmpty(color)) {
            setCurrentColor(Color.parseColor("#A1D3FF"), true);
        } else {
            try {
                setCurrentColor(Color.parseColor(color), true);
            } catch (Exception e) {
                setCurrentColor(Color.parseColor("#A1D3FF"), true);
                e.printStackTrace();
            }
        }
    }

    @Override
    public void initTopBar() {
        super.initTopBar();
        getTopBar().setTitle(LanguageUtil.getTextFromId("207372","颜色选择"))
                .setRight3Drawable(R.drawable.ic_duigou)
                .setToolBarClickListener(new TopBar.ToolBarClickListener() {
                    @Override
                    public void onClick(View view, TopBar.Type type) {
                        if (type == TopBar.Type.RIGHT_TYPE_3) {
                            Intent intent = new Intent();
                            // With alpha 255, toHexString always gives eight digits; for example,
                            // #A1D3FF is returned as "#ffa1d3ff".
                            intent.putExtra("selectColor", "#" + Integer.toHexString(currorColor));
                            setResult(RESULT_OK, intent);
                            finish();
                        }
                    }
                });
    }

    @Override
    protected boolean needTopBar() {
        return true;
    }

    /**
     * Updates the preview and currorColor, then picks text color from the luma 0.299R + 0.587G +
     * 0.114B. For #A1D3FF that is 161×0.299 + 211×0.587 + 255×0.114 ≈ 201, which is at least 125,
     * so the text turns dark.
     */
    private void refreshPreviewBox(int color, int alpha, boolean isFromHex) {
        int r = Color.red(color);
        int g = Color.green(color);
        int b = Color.blue(color);
        currorColor = Color.argb(alpha, r, g, b);
        showColor.setCtvBackgroundColor(currorColor);
        showColor.invalidate();

        double  yuv = r *0.299000 + g *0.587000 +b *0.114000;
        int thademe = (int) yuv;
        //根据这个判断，如果大于 125，颜色太浅了文字看不见 就换成黑字
        if(thademe>=125){
            showColor.setTextColor(Color.parseColor("#364053"));
        }else{
            showColor.setTextColor(Color.parseColor("#ffffff"));

        }
    }

    /**
     * The HSV array holds hue in degrees, then saturation and value from 0 to 1. The bar is moved
     * only when the truncated hue differs, because setting an unchanged progress raises no change
     * event; in that case the box is refreshed with the current hue directly.
     */
    private void  setCurrentColor(int color, boolean isFromHex){
        float[] array = new float[3];
        Color.colorToHSV(color, array);
        satValPicker.setCanUpdateHexVal(isFromHex);
        satValPicker.setSaturationAndValue(array[1], array[2], false);

        if(huePicker.getProgress() != (int) array[0]) {
            huePicker.setProgress((int) array[0]);
        }
        else{
            satValPicker.refreshSatValPicker(huePicker.getProgress());
        }
    }

    @Override
    public void onClick(View v) {
         // Only the six preset views register this listener, so one branch always sets the color,
         // and the clicked preset becomes the only selected one. Each preset is written as
         // AARRGGBB with full alpha.
         int selectId = v.getId();
        layout_one.setSelected(false);
        layout_two.setSelected(false);
        layout_three.setSelected(false);
        layout_four.setSelected(false);
        layout_five.setSelected(false);
        layout_six.setSelected(false);
        v.setSelected(true);
        int setColor = 0;
        if(selectId == R.id.layout_one){
            setColor = Color.parseColor("#ffe4fffe");
        }else if (selectId == R.id.layout_two){
            setColor = Color.parseColor("#ffF1ffe5");
        }else if (selectId == R.id.layout_three){
            setColor = Color.parseColor("#ffffe49D");
        }else if (selectId == R.id.layout_four){
            setColor = Color.parseColor("#ffffc8d2");
        }else if (selectId == R.id.layout_five){
            setColor = Color.parseColor("#ffffd3ed");
        }else if (selectId == R.id.layout_six){
            setColor =Color.parseColor("#ffc5d5ff");
        }
        setCurrentColor(setColor, true);
    }
}
