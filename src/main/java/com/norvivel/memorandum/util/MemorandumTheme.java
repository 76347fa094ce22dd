/*
 * Supplies each colour theme as packed ARGB colour ints plus a tab indicator drawable id; every
 * constant parses its hex strings once when the enum is initialised, and the getters only return
 * the stored values.
 */
package com.norvivel.memorandum.util;

import android.graphics.Color;

import com.norvivel.memorandum.R;

public enum MemorandumTheme {

    ORANGE("#FFEADD", "#FF8F45", "#FE5617", R.drawable.tab_indicator_orange, "#e7d4b8"),
    PINK("#FFE4EB", "#FE7795", "#F45E7B", R.drawable.tab_indicator_pink, "#eadbde");

    int lightColor;
    int middleColor;
    int deepColor;
    /**
     * The constructor always overwrites this default with its fifth argument.
     */
    int lineColor = Color.parseColor("#cccccc");
    /**
     * No constructor argument sets this, so every theme reports the same grey font colour.
     */
    int fontColor = Color.parseColor("#cccccc");
    int resourceId;

    MemorandumTheme(String lightStr, String middleStr, String deepStr, int resid, String linestr) {
        this.lightColor = Color.parseColor(lightStr);
        this.middleColor = Color.parseColor(middleStr);
        this.deepColor = Color.parseColor(deepStr);
        this.resourceId = resid;
        this.lineColor = Color.parseColor(linestr);
    }

    public int getLightColor() {
        return this.lightColor;
    }

    public int getMiddleColor() {
        return this.middleColor;
    }

    public int getDeepColor() {
        return this.deepColor;
    }

    public int getLineColor(){
        return this.lineColor;
    }

    public int getFontColor(){
        return this.fontColor;
    }

    public int getIndicatorResourceId() {
        return this.resourceId;
    }
}
