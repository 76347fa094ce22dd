/*
 * A three-tab container: a head row of tab buttons above a body that shows one content view at a
 * time. Callers register a content view for each tab, then pick one with setCurrentTab or by a
 * click. Both paths set every tab to the off background, empty the body, mark the chosen tab on
 * and add its view. Only clicks notify the OnTabChangedListener, after the switch. Head background
 * ids are only stored, so they appear at the next switch.
 */
package com.norvivel.memorandum.util;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norvivel.memorandum.R;

public class TabsView extends LinearLayout implements View.OnClickListener {

    public static enum TabId {
        LEFT, MIDDLE, RIGHT;
    }

    public static interface OnTabChangedListener {
        public void OnTabChanged(TabId id);
    }

    OnTabChangedListener onTabChangedListener ;
    // tab views
    int clickOnResId = R.drawable.click_on_pink;
    /**
     * The on id above and this off id are applied at every tab switch; they stay the pink
     * drawables until setTabHeadBackgroundResource replaces them.
     */
    int clickOffResId = R.drawable.click_off_pink;

    LinearLayout tabViewHead;

    RelativeLayout tabViewLeft;
    ImageView tabViewLeftIcon;
    TextView tabViewLeftText;

    RelativeLayout tabViewMiddle;
    ImageView tabViewMiddleIcon;
    TextView tabViewMiddleText;

    RelativeLayout tabViewRight;
    ImageView tabViewRightIcon;
    TextView tabViewRightText;

    LinearLayout tabViewBody;

    // content views
    View contentViewLeft;
    /**
     * Content views are only stored when added and enter the body when their tab is chosen; the
     * body holds at most one of them at a time.
     */
    View contentViewMiddle;
    View contentViewRight;

    public TabsView(Context context) {
        super(context);
        LinearLayout layout = (LinearLayout) ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                .inflate(R.layout.tab_view, this, true);

        tabViewHead = (LinearLayout) layout.findViewById(R.id.tab_view_head);

        tabViewLeft = (RelativeLayout) layout.findViewById(R.id.tab_view_left);
        tabViewLeftIcon = (ImageView) layout.findViewById(R.id.tab_view_left_icon);
        tabViewLeftText = (TextView) layout.findViewById(R.id.tab_view_left_text);

        tabViewMiddle = (RelativeLayout) layout.findViewById(R.id.tab_view_middle);
        tabViewMiddleIcon = (ImageView) layout.findViewById(R.id.tab_view_middle_icon);
        tabViewMiddleText = (TextView) layout.findViewById(R.id.tab_view_middle_text);

        tabViewRight = (RelativeLayout) layout.findViewById(R.id.tab_view_right);
        tabViewRightIcon = (ImageView) layout.findViewById(R.id.tab_view_right_icon);
        tabViewRightText = (TextView) layout.findViewById(R.id.tab_view_right_text);

        tabViewBody = (LinearLayout) layout.findViewById(R.id.tab_view_body);

        // The whole tab area takes the click, and onClick tells the three apart by identity.
        tabViewLeft.setOnClickListener(this);
        tabViewMiddle.setOnClickListener(this);
        tabViewRight.setOnClickListener(this);

    }
    /**
     * 添加层
     */
    public void addContentViewLeft(View view){
        // Only stores the reference; the body stays unchanged until this tab is chosen, so
        // replacing the view of the shown tab needs another setCurrentTab.
        contentViewLeft = view ;
    }

    public void addContentViewMiddle(View view){
        contentViewMiddle = view ;
    }

    public void addContentViewRight(View view){
        contentViewRight = view ;
    }

    public void setCurrentTab(TabId id) {
        tabViewLeft.setBackgroundResource(clickOffResId);
        tabViewMiddle.setBackgroundResource(clickOffResId);
        tabViewRight.setBackgroundResource(clickOffResId);
        // Emptying the body first detaches the view shown before, so a view is never added while
        // it still has this body as its parent.
        tabViewBody.removeAllViews();

        switch (id) {
            case LEFT:
                // Throws before any tab is marked on, leaving all tabs off and the body empty.
                if (contentViewLeft == null)
                    throw new IllegalArgumentException("请检查是否调用方法：addContentViewLeft(View view)");
                tabViewLeft.setBackgroundResource(clickOnResId);
                tabViewBody.addView(contentViewLeft);
                break;
            case MIDDLE:
                if (contentViewMiddle == null)
                    throw new IllegalArgumentException("请检查是否调用方法：addContentViewMiddle(View view)");
                tabViewMiddle.setBackgroundResource(clickOnResId);
                tabViewBody.addView(contentViewMiddle);
                break;
            case RIGHT:
                if (contentViewRight == null)
                    throw new IllegalArgumentException("请检查是否调用方法：addContentViewRight(View view)");
                tabViewRight.setBackgroundResource(clickOnResId);
                tabViewBody.addView(contentViewRight);
                break;
        }
    }

    /**
     * 设置Head部分，背景色
     * 特别提醒：设置背景色必须在原有背景色的基础上 必须先设置背景色然后使用
     */
    public void setTabHeadBackgroundResource(int resIdOn,int resIdOff){
        // Takes effect at the next setCurrentTab or click, since nothing is redrawn here.
        clickOnResId = resIdOn ;
        clickOffResId = resIdOff ;
    }

    /**
     * 设置Body部分，背景色
     * 特别提醒：设置背景色，会覆盖原有背景色 必须先设置背景色然后使用
     */
    public void setTabBodyBackgroundResource(int resid){
        // Applied at once, unlike the head resources.
        tabViewBody.setBackgroundResource(resid);
    }

    /**
     * 设置首个TAB 是否可见
     */
    public void setVisibilityLeft(int visibility){
        // Takes View.VISIBLE, View.INVISIBLE or View.GONE; hiding a tab does not change which
        // content is shown.
        tabViewLeft.setVisibility(visibility);
    }
    /**
     * 设置中间Tab是否可见
     */
    public void setVisibilityMiddle(int visibility){
        tabViewMiddle.setVisibility(visibility);

    }
    /**
     * 设置最后Tab是否可见
     */
    public void setVisibilityRight(int visibility){
        tabViewRight.setVisibility(visibility);
    }

    /**
     * 设置左部Tab的标题
     */
    public void setTextLeft(String title){
        tabViewLeftText.setText(title);
    }

    /**
     * 设置中部Tab的标题
     */
    public void setTextMiddle(String title){
        tabViewMiddleText.setText(title);
    }

    /**
     * 设置右部Tab的标题
     */
    public void setTextRight(String title){
        tabViewRightText.setText(title);
    }

    /**
     * 设置Tab切换的事件
     */
    public void setOnTabChangedListener(OnTabChangedListener listener){
        // Only one listener is kept; a later call replaces it, and null turns notification off.
        this.onTabChangedListener = listener;
    }

    @Override
    public void onClick(View v) {
        // Same reset as setCurrentTab before the clicked tab is marked on.
        tabViewLeft.setBackgroundResource(clickOffResId);
        tabViewMiddle.setBackgroundResource(clickOffResId);
        tabViewRight.setBackgroundResource(clickOffResId);
        tabViewBody.removeAllViews();

        if (v == tabViewLeft) {
            tabViewLeft.setBackgroundResource(clickOnResId);
            tabViewBody.addView(contentViewLeft);

            // The listener runs after the new content is in the body, so it sees the switched
            // state.
            if(onTabChangedListener != null)
                onTabChangedListener.OnTabChanged(TabId.LEFT);
        } else if (v == tabViewMiddle) {
            tabViewMiddle.setBackgroundResource(clickOnResId);
            tabViewBody.addView(contentViewMiddle);

            if(onTabChangedListener != null)
                onTabChangedListener.OnTabChanged(TabId.MIDDLE);

        } else if (v == tabViewRight) {
            tabViewRight.setBackgroundResource(clickOnResId);
            tabViewBody.addView(contentViewRight);

            if(onTabChangedListener != null)
                onTabChangedListener.OnTabChanged(TabId.RIGHT);
        }
    }
}
