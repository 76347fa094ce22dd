/*
 * Inflates a fixed layout into this LinearLayout and caches its title, five text lines, the utit
 * line, a bottom line, the middle container and the outer RelativeLayout, so later calls can
 * restyle them without looking them up again. The constructor does all the lookups, and every
 * setter only writes to those cached views. Size and color changes go to the seven text views
 * together, while the bottom line and the two layouts each have their own setter.
 */
package com.norvivel.memorandum.util;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norvivel.memorandum.R;

/**
 * 自定义文本组件
 */
public class TextGroup extends LinearLayout{
    private TextView title;
    private TextView text1;
    private TextView text2;
    private TextView text3;
    private TextView text4;
    private TextView text5;
    private TextView utit;
    private TextView bottomLine;
    private LinearLayout textContainer;
	private RelativeLayout textGroupContext;

    public TextGroup(Context context) {
        super(context);
        // With a root and attachToRoot set to true, inflate returns the root, so textsArea is this
        // view and the lookups search the children just added.
        LinearLayout textsArea = (LinearLayout) ((LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
                R.layout.text_group, this,true);
        title = (TextView)textsArea.findViewById(R.id.text_group_title);
        text1 = (TextView)textsArea.findViewById(R.id.text_group_1);
        text2 = (TextView)textsArea.findViewById(R.id.text_group_2);
        text3 = (TextView)textsArea.findViewById(R.id.text_group_3);
        text4 = (TextView)textsArea.findViewById(R.id.text_group_4);
        text5 = (TextView)textsArea.findViewById(R.id.text_group_5);
        utit = (TextView)textsArea.findViewById(R.id.text_group_util);
        bottomLine = (TextView)textsArea.findViewById(R.id.text_group_bottom_line);
        textContainer = (LinearLayout)textsArea.findViewById(R.id.text_group_middle);
		textGroupContext = (RelativeLayout)textsArea.findViewById(R.id.text_group_context);
        // Pink is only the starting background and setTextsBackgroundResource replaces it.
        textContainer.setBackgroundResource(R.drawable.texts_pink);
    }
    
    public void setTitle(String title){
        this.title.setText(title);
    }
    
    public void setText1(String title){
        text1.setText(title);
    }
    
    public void setText2(String title){
        text2.setText(title);
    }
    
    public void setText3(String title){
        text3.setText(title);
    }
    
    public void setText4(String title){
        text4.setText(title);
    }
    
    public void setText5(String title){
        text5.setText(title);
    }
    
    public void setUtit(String title){
        utit.setText(title);
    }
    
    /**
     * The plain float overload reads the size as scaled pixels; the bottom line is not resized.
     */
    public void setTextSize(float size){
        title.setTextSize(size);
        text1.setTextSize(size);
        text2.setTextSize(size);
        text3.setTextSize(size);
        text4.setTextSize(size);
        text5.setTextSize(size);
        utit.setTextSize(size);
    }
    
    /**
     * The bottom line keeps its color because setBottomLineColor paints its background instead.
     */
    public void setTextColor(int color){
        title.setTextColor(color);
        text1.setTextColor(color);
        text2.setTextColor(color);
        text3.setTextColor(color);
        text4.setTextColor(color);
        text5.setTextColor(color);
        utit.setTextColor(color);
    }
    
    public void setBottomLineColor(int color){
        bottomLine.setBackgroundColor(color);
    }

	/**
	 * Left and right padding are set to zero, so any horizontal padding on this layout is lost.
	 */
	public void setPaddingTopAndBottom(int padding){
		textGroupContext.setPadding(0, padding, 0, padding);
	}

	public void setTextsBackgroundResource(int resid){
		textContainer.setBackgroundResource(resid);
	}
}
