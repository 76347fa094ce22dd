/*
 * A horizontal row with text on each side and an image in the middle. The constructor inflates the
 * layout into the item and keeps the three child views, which the setters then update.
 */
package com.norvivel.memorandum.util;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norvivel.memorandum.R;

/**
 * Item 左边文字，中间图片，右边文字
 */
public class TabMessageItem extends LinearLayout{
	
	TextView leftText;
	ImageView centerImage;
	TextView rightText;
	
	public TabMessageItem(Context context) {
		super(context);		
		// With attachToRoot true, inflate returns this item as the root, so the lookups below
		// search its new children.
		LinearLayout layout = (LinearLayout) ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
				.inflate(R.layout.tab_message_layout_item, this,true);
		
		leftText = (TextView) layout.findViewById(R.id.tab_message_layout_item_left_text) ;
		centerImage = (ImageView) layout.findViewById(R.id.tab_message_layout_item_center_image) ;
		rightText = (TextView) layout.findViewById(R.id.tab_message_layout_item_right_text) ;
	}
	
	/**
	 * 设置左边文字
	 * @param text
	 */
	public void setLeftText(String text){
		leftText.setText(text);
	}

	/**
	 * 设置右边文字
	 * @param text
	 */
	public void setRightText(String text){
		rightText.setText(text);
	}

	/**
	 * 设置中间的图片背景
	 * @param id
	 */
	public void setImage(int id){
		// Sets the view's background, not its image source.
		centerImage.setBackgroundResource(id);
	}

}
