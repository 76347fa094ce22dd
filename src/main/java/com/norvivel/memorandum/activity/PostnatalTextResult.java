/*
 * Builds nine sample postnatal records in code and shows them in a DisplayView placed in the
 * middle layout; no data is read from storage or the intent.
 */
package com.norvivel.memorandum.activity;

import android.os.Bundle;

import com.norvivel.memorandum.BasicLayout;
import com.norvivel.memorandum.info.PostnatalInfo;
import com.norvivel.memorandum.util.DisplayView;

import java.util.ArrayList;

public class PostnatalTextResult extends BasicLayout {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ArrayList<Object> list = new ArrayList<Object>();
        for (int i = 0; i < 9; i++) {
            PostnatalInfo postnatalInfo = new PostnatalInfo();
            
            // Each field is a fixed prefix followed by the loop index, so record 3 has day 1.113
            // and height 1.213.
            postnatalInfo.setPostnatalDay("1.11" + String.valueOf(i));
            postnatalInfo.setHeight("1.21" + String.valueOf(i));
            postnatalInfo.setWeight("1.31" + String.valueOf(i));
            postnatalInfo.setBust("1.41" + String.valueOf(i));
            postnatalInfo.setHeadSize("1.51" + String.valueOf(i));
            postnatalInfo.setOthers("1.61" + String.valueOf(i));
            // Even indexes 0, 2, 4, 6 and 8 get an empty others field, so five of the nine records
            // have none.
            if(i%2==0) {
                postnatalInfo.setOthers("");
            }
            list.add(postnatalInfo);
        }
        DisplayView view = new DisplayView(this, list, 2);
        basicMiddleLayout.addView(view);
    }

}
