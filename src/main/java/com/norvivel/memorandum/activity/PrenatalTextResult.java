/*
 * Fills a list with sample PrenatalInfo records built in the loop and hands it, with the value 2,
 * to a DisplayView added to the middle layout. Nothing is loaded from storage or from the intent.
 */
package com.norvivel.memorandum.activity;

import android.os.Bundle;

import com.norvivel.memorandum.BasicLayout;
import com.norvivel.memorandum.info.PrenatalInfo;
import com.norvivel.memorandum.util.DisplayView;

import java.util.ArrayList;

/**
 * Shows two prenatal records through DisplayView, each field holding its own index as a string
 * (the inspection date as a date ending in it).
 */
public class PrenatalTextResult extends BasicLayout {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ArrayList<Object> list = new ArrayList<Object>();
        for (int i = 0; i < 2; i++) {
            PrenatalInfo prenatalInfo = new PrenatalInfo();
            // The date is a fixed prefix with the index appended as its last digit.
            prenatalInfo.setInspectionDate("2014-10-2" + String.valueOf(i));
            prenatalInfo.setGestationWeeks(String.valueOf(i));
            prenatalInfo.setWeight(String.valueOf(i));
            prenatalInfo.setAbdomenSize(String.valueOf(i));
            prenatalInfo.setUterusLength(String.valueOf(i));
            prenatalInfo.setMaxBloodPressure(String.valueOf(i));
            prenatalInfo.setMinBloodPressure(String.valueOf(i));
            prenatalInfo.setEdema(String.valueOf(i));
            prenatalInfo.setUrinaryProtein(String.valueOf(i));
            prenatalInfo.setUrine(String.valueOf(i));
            prenatalInfo.setOthers(String.valueOf(i));
            // With the loop running for i of 0 and 1, only the first record has its others field
            // blanked; the second keeps 1.
            if (i % 2 == 0) {
                prenatalInfo.setOthers("");
            }
            list.add(prenatalInfo);
        }
        DisplayView view = new DisplayView(this, list,
                2);
        basicMiddleLayout.addView(view);
    }

}
