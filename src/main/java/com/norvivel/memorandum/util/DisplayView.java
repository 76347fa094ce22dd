/*
 * Shows exam records as a three-part table: item names on the left, one column per record in a
 * horizontally scrolling middle, and units on the right, with each row matching one entry of the
 * chosen key array. The constructor loads the key arrays, inflates the layout, wires listeners and
 * draws; setData() picks the keys from the first record's class and the type, then fills left,
 * middle and right in turn. Tapping a record's modify button selects its index, and the
 * edit-or-delete button then opens a dialog that either starts an edit screen with the record's
 * fields or deletes it and messages the activity's handler. Memo cells show their text in two text
 * views, which a horizontal swipe clears, and every cell image goes through getImageId for the
 * theme.
 */
package com.norvivel.memorandum.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.norvivel.memorandum.MemorandumApplication;
import com.norvivel.memorandum.R;
import com.norvivel.memorandum.activity.AddPostnatalResultActivity;
import com.norvivel.memorandum.activity.AddPrenatalResultActivity;
import com.norvivel.memorandum.activity.DisplayResultActivity;
import com.norvivel.memorandum.info.BasicInfo;
import com.norvivel.memorandum.info.ImageInfo;
import com.norvivel.memorandum.info.PostnatalInfo;
import com.norvivel.memorandum.info.PrenatalInfo;

import java.util.ArrayList;

public class DisplayView extends LinearLayout implements View.OnTouchListener, View.OnClickListener {
    public enum DisplayType {
    };

    /**
     * item keysPostnatal
     */
    private static String[] keysPostnatal;

    /**
     * item keysPostnatalHome
     */
    private static String[] keysPostnatalHome;

    /**
     * item keysPrenatal
     */
    private static String[] keysPrenatal;

    /**
     * item keysPrenatalHome
     */
    private static String[] keysPrenatalHome;

    /**
     * save keysPostnatal or keysPostnatalHome or keysPrenatal or
     * keysPrenatalHome
     */
    private static String[] keys = {};

    private Context mContext;
    /**
     * Opens the edit-or-delete dialog when tapped, but only after a record's modify button has set
     * isSelected.
     */
    private RelativeLayout updateOrDeleteButton;

    /**
     * Row i in each of these three areas belongs to keys[i], so all three must be drawn from the
     * same keys array.
     */
    private LinearLayout leftArea;
    private LinearLayout middleArea;
    private HorizontalScrollView middleAreaScroll;
    private LinearLayout rightArea;
     
    /**
     * Filled when a memo cell is tapped and cleared by a horizontal swipe in the middle area.
     */
    private TextView memoTitle;
    private TextView memoText;

    /**
     * Set by a modify-button tap and reset when edit or a confirmed delete runs; the
     * edit-or-delete button shows a hint instead of the dialog while it is false.
     */
    private boolean isSelected;

    /***
     * 显示的数据
     */
    private  ArrayList<Object> data;

    /**
     * Modify buttons in record order, so position j holds the button tagged "head"+j; rebuilt on
     * every redraw.
     */
    private ArrayList<Button> modifyButtonList = new ArrayList<Button>();

    /**
     * 0 selects the home key sets, 1 and any other value the hospital ones; it is also passed to
     * each record's get(i, type).
     */
    int type;

    /**
     * Record index of the selected modify button, used by the edit and delete handlers to pick a
     * record from data.
     */
    int index;
    /***
     *保存检查日期
     */
    private String mInspectionDate;
    /**
     * Gesture state for onTouch: xDown is the x of the first move event in the current gesture,
     * and isMoved records that it has been taken.
     */
    private float xDown;
    private boolean isMoved;

    /**
     * Each construction reloads the four static key arrays from resources before anything is
     * drawn, then draws right away if data is non-empty.
     */
    public DisplayView(final Context context, final ArrayList<Object> data, final int type) {
        super(context);
        Resources resources=this.getResources();
        /***
         * keys元素赋值
         */
        keysPostnatal = resources.getStringArray(R.array.keys_postnatal);
        keysPostnatalHome=resources.getStringArray(R.array.keys_postnatal_home);
        keysPrenatal=resources.getStringArray(R.array.keys_prenatal);
        keysPrenatalHome=resources.getStringArray(R.array.keys_prenatal_home);
          
        this.mContext = context;
        this.data = data;
        this.type = type;
        
        final LayoutInflater inflater=(LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflating with this as root attaches the layout to this LinearLayout, so the lookups
        // below find its children.
        final View layout=inflater.inflate(R.layout.display_view, this);
       
        leftArea=(LinearLayout) layout.findViewById(R.id.layout_left);
        middleAreaScroll=(HorizontalScrollView) layout.findViewById(R.id.layout_middle_scroll);
        middleArea=(LinearLayout) layout.findViewById(R.id.layout_middle);
        rightArea=(LinearLayout) layout.findViewById(R.id.layout_right);
        memoTitle=(TextView) layout.findViewById(R.id.display_view_memo_date);
        memoText=(TextView) layout.findViewById(R.id.display_view_memo_text);
        updateOrDeleteButton=(RelativeLayout) layout.findViewById(R.id.edit_or_delete_content);
         
        // The scroll view passes its touch events here first; onTouch returns false so scrolling
        // still works.
        middleAreaScroll.setOnTouchListener(this);
        updateOrDeleteButton.setOnClickListener(this);

        setData();
    }

    @Override
    public boolean onTouch(final View v, final MotionEvent event) {
        // The start x is taken from the first move event of a gesture, not the down event, and
        // only once until the gesture ends.
        if (event.getAction() == MotionEvent.ACTION_MOVE&&!isMoved) {
            xDown=event.getX();
            isMoved=true;
        }
        
        // a horizontal scroll clears the shown memo
        if (event.getAction() == MotionEvent.ACTION_UP&&(Math.abs(event.getX()-xDown)>20f)) {
            // Example: first move at x=100 and lift at x=125 gives 25 > 20, so both memo texts are
            // cleared; a lift at x=115 leaves them.
            memoTitle.setText("");
            memoText.setText("");
        }
        // a cancel, as when the page's scroll takes the drag over, ends the gesture too
        if (event.getAction() == MotionEvent.ACTION_UP||event.getAction() == MotionEvent.ACTION_CANCEL) {
            isMoved=false;
        }
        // Returning false leaves the event unconsumed, so the HorizontalScrollView still scrolls.
        return false;
    }


    /***
     * method setData
     * @param data the new data, shown on the next notifyDataChanged()
     */
    public void setData(final ArrayList<Object> data) {
        // The edit and delete handlers read records from this list by index, so until the redraw
        // they use the new list against the columns already drawn.
        this.data =data;
    }

    /***
     * method notifyDataChanged
     * redraws the view with the current data
     */
    public void notifyDataChanged() {
        setData();
    }

    /**
     * Does nothing on a null or empty list, leaving the previous drawing in place; otherwise the
     * first record's class alone decides prenatal or postnatal keys, and anything not a
     * PrenatalInfo takes the postnatal sets.
     */
    private void setData() {
        if(data!=null&&data.size()!=0){
            if (data.get(0) instanceof PrenatalInfo) {
                /***
                 * set the value of keys
                 */
                if (type == 0) {//home
                    keys=keysPrenatalHome;
                } else if (type == 1) {//hospital
                    keys=keysPrenatal;
                }
                else{
                    keys=keysPrenatal;
                }
            } else {
                if (type == 0) {
                    keys=keysPostnatalHome;
                } else if (type == 1) {
                    keys=keysPostnatal;
                }
                else{
                    keys=keysPostnatal;
                }
            }
             
            // keys is static and shared by every DisplayView, so it holds what this call just
            // chose only until another instance's setData() runs.
            setLeftData();
            setMiddleData();
            setRightData();
        }
    }
    /**
     * Draw the item names in the left column
     */
    private void setLeftData() {
        // Clearing first makes a redraw replace the rows instead of appending to them.
        leftArea.removeAllViews();
        String itemName;
        for (final String key : keys) {
            itemName=key;
            final Button item=new Button(mContext);      
            item.setTextColor(Color.parseColor("#520c0c"));
            item.setText(itemName);
            item.setBackgroundResource(R.drawable.transparent);
            leftArea.addView(item);
        }
    }
    /**
     * Draw the data values in the middle area, one column per record
     */
    private void setMiddleData() {
        // The modify buttons are listed again with the redraw, so the index from a "head" tag
        // lines up with the list positions.
        middleArea.removeAllViews();
        modifyButtonList.clear();
        
        /** item中（middle） 放data **/
        BasicInfo item;        
        // A record of none of the three handled classes reuses the previous record's item, or this
        // empty ImageInfo for the first record.
        item=new ImageInfo();
        Button mButton;
        
        /** 加入lineHead **/
        for (int i=0; i<keys.length; i++) {
            // Rows are created before any record so the record loop can reach row i with
            // getChildAt(i).
            final LinearLayout lineHead=new LinearLayout(mContext);
            lineHead.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            lineHead.setOrientation(HORIZONTAL);
            middleArea.addView(lineHead);
        }
        /** item中（middle） 放data **/
        for (int j=0; j<data.size(); j++) {
            // Each record becomes column j by adding one button to every row; mInspectionDate
            // keeps the date of the last prenatal or postnatal record seen.
            if (data.get(j) instanceof PrenatalInfo) {
                item=(PrenatalInfo) data.get(j);
                mInspectionDate=((PrenatalInfo) item).getInspectionDate();
            } else if (data.get(j) instanceof PostnatalInfo) {
                item=(PostnatalInfo) data.get(j);
                mInspectionDate=((PostnatalInfo) item).getInspectionDate();
            }
            else if(data.get(j) instanceof ImageInfo){
                item=(ImageInfo) data.get(j);
            }
            String itemMiddle;
            for (int i=0; i<keys.length; i++) {
                mButton=new Button(mContext);
                mButton.setWidth(60);
                mButton.setTextColor(Color.parseColor("#520c0c"));
                // The record supplies the cell text for key position i, with type passed along to
                // choose between home and hospital field order.
                itemMiddle=item.get(i, type);            
                mButton.setText(itemMiddle);
                // The second-to-last row holds the modify buttons and the last row the memo
                // buttons; with 10 keys, row 8 is modify and row 9 is memo.
                if (i == keys.length - 2) {//modifyButton
                    mButton.setTag("head" + j);//内容 head+j
                    mButton.setBackgroundResource(getImageId(R.drawable.middle_unclick_pink));
                    mButton.setOnClickListener(this);
                    modifyButtonList.add(mButton);
                } else if (i ==keys.length - 1) {//memoButton
                    // The memo cell shows no text; its tag keeps the raw title|text value, which
                    // the listener splits at the first '|'.
                    mButton.setText("");
                    mButton.setTag(item.get(i, type));                
                    mButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(final View v) {
                            // tag format: title|text
                            final String content=(String) v.getTag();
                            final int flag=content.indexOf("|");
                            if (flag != -1) {
                                // Example: tag "Check|rest more" shows the selected-memo prefix
                                // plus "Check" as title and "rest more" as text; a tag without '|'
                                // changes nothing.
                                memoTitle.setText(mContext.getString(R.string.memo_selected_msg) + content.substring(0, flag));
                                memoText.setText(content.substring(flag + 1, content.length()));
                            }
                        }
                    });
                    // Starts with the memo image and switches to the empty-memo image when isMemo
                    // finds no text after the '|'.
                    mButton.setBackgroundResource(getImageId(R.drawable.middle_memo_pink));
                    if (!isMemo(mButton.getTag().toString())) {
                        mButton.setBackgroundResource(getImageId(R.drawable.middle_memo_no_pink));
                    }
                } else {//other
                    // Plain value cells share the "middle" tag, which the pass below uses to
                    // choose their edge images.
                    mButton.setTag("middle");
                    mButton.setBackgroundResource(getImageId(R.drawable.middle_text_pink));
                }
                  
                ((LinearLayout) middleArea.getChildAt(i)).addView(mButton);
            }
        }
        
        // Picks edge images from the first cell's tag: a one-cell row gets a whole image,
        // otherwise the first cell gets a left image and the cell at data.size()-1 a right image,
        // with the middle images kept between.
        for (int i = 0; i < middleArea.getChildCount(); i++) {
            if(((LinearLayout) middleArea.getChildAt(i)).getChildCount()==1){
                //把一行中的中间键置成单独的图片
                final String a = (String) ((LinearLayout) middleArea.getChildAt(i)).getChildAt(0).getTag();
                //this line has only one button
                if (a.contains("head") ) {// whole_unclicked_pink
                    ((LinearLayout) middleArea.getChildAt(i)).getChildAt(0).setBackgroundResource(getImageId(R.drawable.whole_unclicked_pink));
                } else if ("middle".equals(a)) {// whole_text_pink
                    ((LinearLayout) middleArea.getChildAt(i)).getChildAt(0).setBackgroundResource(getImageId(R.drawable.whole_text_pink));
                } else if (!isMemo(a)) {// whole_memo_no_pink
                    ((LinearLayout) middleArea.getChildAt(i)).getChildAt(0).setBackgroundResource(getImageId(R.drawable.whole_memo_no_pink));
                } else {//whole_memo_pink
                    ((LinearLayout) middleArea.getChildAt(i)).getChildAt(0).setBackgroundResource(getImageId(R.drawable.whole_memo_pink));
                }
            }else{
                //把一行中的左右换掉
                final String a = (String) ((LinearLayout) middleArea.getChildAt(i)).getChildAt(0).getTag();
                // In head and middle rows every cell has the same kind, so the last cell is styled
                // from the first cell's tag; the memo row checks each end cell on its own because
                // memo presence differs per record.
                if (a.contains("head") ) {
                    //set left image left_unclicked_pink
                    ((LinearLayout) middleArea.getChildAt(i)).getChildAt(0).setBackgroundResource(getImageId(R.drawable.left_unclicked_pink));
                    //set right image right_unclicked_pink
                    ((LinearLayout) middleArea.getChildAt(i)).getChildAt(data.size()-1).setBackgroundResource(getImageId(R.drawable.right_unclicked_pink));
                
                } else if ("middle".equals(a)) {
                 //set left image left_text_pink
                 ((LinearLayout) middleArea.getChildAt(i)).getChildAt(0).setBackgroundResource(getImageId(R.drawable.left_text_pink));
                 //set right image right_text_pink
                 ((LinearLayout) middleArea.getChildAt(i)).getChildAt(data.size()-1).setBackgroundResource(getImageId(R.drawable.right_text_pink));
                } else {
                    //set left image 
                    if (!isMemo(a)) {
                        ((LinearLayout) middleArea.getChildAt(i)).getChildAt(0).setBackgroundResource(getImageId(R.drawable.left_memo_no_pink));
                    } else {
                        ((LinearLayout) middleArea.getChildAt(i)).getChildAt(0).setBackgroundResource(getImageId(R.drawable.left_memo_pink));
                    }
                    
                    //set right image
                    final String b = (String) ((LinearLayout) middleArea.getChildAt(i)).getChildAt(data.size()-1).getTag();
                    if (!isMemo(b)) {
                        ((LinearLayout) middleArea.getChildAt(i)).getChildAt(data.size()-1).setBackgroundResource(getImageId(R.drawable.right_memo_no_pink));
                    } else {
                        ((LinearLayout) middleArea.getChildAt(i)).getChildAt(data.size()-1).setBackgroundResource(getImageId(R.drawable.right_memo_pink));
                    }
                }
            }
       }
    }
    
    /**
     * True only when the content has a '|' followed by at least one character: "a|b" and "|b"
     * count, "a|" and "ab" do not, and null gives false.
     */
    private boolean isMemo(final String content) {
        boolean flag = false;
        if(content!=null){
            final int index = content.indexOf("|");
            if(index!=-1&&content.length()> index + 1){
                flag=true;
            }
        }
        return flag;
    }
    /**
     * Draw the units in the right column
     */
    private void setRightData() {
        // Units line up with the item names because both loops walk keys in the same order.
        rightArea.removeAllViews();
        
        String itemName;//赋值name
        for (final String key : keys) {
            itemName=key;
            final Button mButton=new Button(mContext);
            mButton.setTextColor(Color.parseColor("#520c0c"));
            mButton.setText(getUnit(itemName));
            mButton.setBackgroundResource(R.drawable.transparent);
            rightArea.addView(mButton);
        }
    }
    /**
     * @param key 键名  表格左侧显示的指标名
     * @return the unit of the value, or an empty string
     */
    private String getUnit(final String key) {
        // Matches the key against localized item names, so the key arrays and these strings must
        // hold identical text; any other item gets an empty string.
        String unit="";
        if(mContext.getString(R.string.after_birth).equals(key)){
        	/**出生后天数*/
            unit=mContext.getString(R.string.unit_day);
        }else if(mContext.getString(R.string.gestational_weeks).equals(key)){
            /**怀孕周数*/
        	unit=mContext.getString(R.string.unit_week);
        }else if(mContext.getString(R.string.body_length).equals(key)){
            /**身长、身高*/
        	unit="cm";
        }else if(mContext.getString(R.string.weight).equals(key)){
            /**体重*/
        	unit="kg";
        }else if(mContext.getString(R.string.bust).equals(key)){
            /**胸围*/
        	unit="cm";
        }else if(mContext.getString(R.string.head_circumference).equals(key)){
            /**头围*/
        	unit="cm";
        }else if(mContext.getString(R.string.abdominal_circumference).equals(key)){
            /**腹围*/
        	unit="cm";
        }else if(mContext.getString(R.string.uterus_length).equals(key)){
            /**子宫高*/
        	unit="cm";
        }else if(mContext.getString(R.string.blood_pressure_highest).equals(key)){
        	unit="mmHg";
        }else if(mContext.getString(R.string.blood_pressure_lowest).equals(key)){
        	unit="mmHg";
        }
        return unit;
    }
    
    @Override
    public void onClick(final View view) {
        // Any clicked view other than the edit-or-delete button is taken to be a modify button.
        if (view == updateOrDeleteButton) {
            if(isSelected){
                openEditOrDeleteDialog();
            }else{
                Toast.makeText(mContext, R.string.select_data_item, Toast.LENGTH_SHORT).show();
            }
        } else {
            try {
                isSelected=true;
                final String temp=(String) view.getTag();
                // tag is "head" followed by the record index
                index=Integer.valueOf(temp.substring(4, temp.length()));
                // Each modify button gets its unselected image for its position (left for first,
                // right for last, middle otherwise), and the one at index gets the clicked image
                // of the same shape; with three buttons and index 1 they become left-unclicked,
                // middle-clicked, right-unclicked.
                for (int i = 0; i < modifyButtonList.size(); i++) {
                    // With a single record, its one button uses the whole images and the loop
                    // stops after it.
                    if (modifyButtonList.size() == 1) {
                        modifyButtonList.get(i).setBackgroundResource(getImageId(R.drawable.whole_unclicked_pink));
                        if (i ==index) {
                            modifyButtonList.get(i).setBackgroundResource(getImageId(R.drawable.whole_clicked_pink));
                        }
                        break;
                    }
                    // Later setBackgroundResource calls override earlier ones, so the order of
                    // these checks settles the final image.
                    modifyButtonList.get(i).setBackgroundResource(getImageId(R.drawable.middle_unclick_pink));
                    if (i == 0) {
                        modifyButtonList.get(i).setBackgroundResource(getImageId(R.drawable.left_unclicked_pink));
                    }
                    if (i ==modifyButtonList.size()- 1) {
                        modifyButtonList.get(i).setBackgroundResource(getImageId(R.drawable.right_unclicked_pink));
                    }
                    if (i == index) {
                        modifyButtonList.get(i).setBackgroundResource(getImageId(R.drawable.middle_clicked_pink));
                        if (i == 0) {
                            modifyButtonList.get(i).setBackgroundResource(getImageId(R.drawable.left_clicked_pink));
                        }
                        if (i ==modifyButtonList.size() - 1) {
                            modifyButtonList.get(i).setBackgroundResource(getImageId(R.drawable.right_clicked_pink));
                        }
                    }
                }
            } catch (final Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Both choices act on data.get(index), the record picked by the last modify-button tap.
     */
    private void openEditOrDeleteDialog() {
        final AlertDialog.Builder dlg=new AlertDialog.Builder(mContext);
        dlg.setMessage(R.string.edit_or_delete_chose);
        dlg.setPositiveButton(R.string.edit, new DialogInterface.OnClickListener() {
            public void onClick(final DialogInterface dialog, final int which) {
                isSelected=false;
                // The application's mode, not the record class, picks the edit screen; mode 0
                // casts the record to PrenatalInfo, mode 1 to PostnatalInfo, and any other mode
                // only clears the selection.
                if (MemorandumApplication.getMemorandumMode() == 0) {
                    final Intent intent=new Intent(mContext, AddPrenatalResultActivity.class);

                    final PrenatalInfo preInfo=(PrenatalInfo) data.get(index);
                    final Bundle bundle=new Bundle();
                    // Every field travels as a string in one bundle stored under
                    // "update_prenatal", alongside an is_update flag of true.
                    bundle.putString("isHospital", preInfo.getIsHospital());
                    bundle.putString("id", preInfo.getIdString());
                    bundle.putString("inspectionDate", preInfo.getInspectionDate());
                    bundle.putString("weight", preInfo.getWeight());
                    bundle.putString("abdomenSize", preInfo.getAbdomenSize());
                    bundle.putString("uterusLength", preInfo.getUterusLength());
                    bundle.putString("maxBloodPressure", preInfo.getMaxBloodPressure());
                    bundle.putString("minBloodPressure", preInfo.getMinBloodPressure());
                    bundle.putString("edema", preInfo.getEdema());
                    bundle.putString("urinaryProtein", preInfo.getUrinaryProtein());
                    bundle.putString("urine", preInfo.getUrine());
                    bundle.putString("others", preInfo.getOthers());
                    
                    intent.putExtra("update_prenatal", bundle);
                    intent.putExtra("is_update", true);
                    mContext.startActivity(intent);
                } else if (MemorandumApplication.getMemorandumMode() == 1) {
                	
                    final Intent intent=new Intent(mContext, AddPostnatalResultActivity.class);
                    
                    final PostnatalInfo posInfo=(PostnatalInfo) data.get(index);
                    final Bundle bundle=new Bundle();
                    // Postnatal fields go in a bundle under "update_postnatal" with the same
                    // is_update flag.
                    bundle.putString("isHospital", posInfo.getIsHospital());
                    bundle.putString("id", posInfo.getIdString());
                    bundle.putString("inspectionDate", posInfo.getInspectionDate());
                    bundle.putString("height", posInfo.getHeight());
                    bundle.putString("weight", posInfo.getWeight());
                    bundle.putString("bust", posInfo.getBust());
                    bundle.putString("headSize", posInfo.getHeadSize());
                    bundle.putString("others", posInfo.getOthers());
                    
                    intent.putExtra("update_postnatal", bundle);
                    intent.putExtra("is_update", true);
                    mContext.startActivity(intent);
                }
            }
        });
        dlg.setNegativeButton(R.string.delete, new DialogInterface.OnClickListener() {
            public void onClick(final DialogInterface dialog, final int which) {
                // Deletion needs a second confirmation dialog; its cancel button closes it without
                // changes.
                final AlertDialog.Builder deleteDialog=new AlertDialog.Builder(mContext).setTitle(R.string.delete)
                        .setMessage(R.string.delete_confirm)
                        .setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                            public void onClick(final DialogInterface dialog, final int which) {
                                isSelected=false;
                                // The table name comes from the first record's class, and the row
                                // is identified by the selected record's id string.
                                if (data.get(0) instanceof PrenatalInfo) {
                                    MemorandumApplication.getDatabaseHelper()
                                            .delete("prenatal",
                                                    ((PrenatalInfo) data.get(index)).getIdString());
                                } else {
                                    MemorandumApplication.getDatabaseHelper()
                                            .delete("postnatal",
                                                    ((PostnatalInfo) data.get(index)).getIdString());
                                }
                                // This view does not remove the record from data itself; it sends
                                // empty message 0 to the activity's handler, and only when the
                                // context is a DisplayResultActivity.
                                if(mContext instanceof DisplayResultActivity){
                                ((DisplayResultActivity) mContext).mHandler.sendEmptyMessage(0);
                                }
                            }
                        }).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                            public void onClick(final DialogInterface dialog, final int which) {
                            }
                        });
                deleteDialog.show();
            }
        });
        dlg.show();
    }
    
    /**
     * Under the pink theme the id comes back unchanged; otherwise each listed pink drawable is
     * swapped for the orange one of the same shape and state, and any unlisted id is returned as
     * is.
     */
    private int getImageId(final int imageId) {
        int id=imageId;
        if (!MemorandumApplication.getMemorandumTheme().equals(MemorandumTheme.PINK)) {
            //change pink to orange
            if (id == R.drawable.left_clicked_pink) {
                id=R.drawable.left_clicked_orange;
            } else if (id == R.drawable.left_memo_no_pink) {
                id=R.drawable.left_memo_no_orange;
            } else if (id == R.drawable.left_memo_pink) {
                id=R.drawable.left_memo_orange;
            } else if (id == R.drawable.left_text_pink) {
                id=R.drawable.left_text_orange;
            } else if (id == R.drawable.left_unclicked_pink) {
                id=R.drawable.left_unclicked_orange;
            } else if (id == R.drawable.middle_clicked_pink) {
                id=R.drawable.middle_clicked_orange;
            } else if (id == R.drawable.middle_memo_no_pink) {
                id=R.drawable.middle_memo_no_orange;
            } else if (id == R.drawable.middle_memo_pink) {
                id=R.drawable.middle_memo_orange;
            } else if (id == R.drawable.middle_text_pink) {
                id=R.drawable.middle_text_orange;
            } else if (id == R.drawable.middle_unclick_pink) {
                id=R.drawable.middle_unclick_orange;
            } else if (id == R.drawable.right_clicked_pink) {
                id=R.drawable.right_clicked_orange;
            } else if (id == R.drawable.right_memo_no_pink) {
                id=R.drawable.right_memo_no_orange;
            } else if (id == R.drawable.right_memo_pink) {
                id=R.drawable.right_memo_orange;
            } else if (id == R.drawable.right_text_pink) {
                id=R.drawable.right_text_orange;
            } else if (id == R.drawable.right_unclicked_pink) {
                id=R.drawable.right_unclicked_orange;
            } else if (id == R.drawable.whole_clicked_pink) {
                id=R.drawable.whole_clicked_orange;
            } else if (id == R.drawable.whole_memo_no_pink) {
                id=R.drawable.whole_memo_no_orange;
            } else if (id == R.drawable.whole_memo_pink) {
                id=R.drawable.whole_memo_orange;
            } else if (id == R.drawable.whole_text_pink) {
                id=R.drawable.whole_text_orange;
            } else if (id == R.drawable.whole_unclicked_pink) {
                id=R.drawable.whole_unclicked_orange;
            }
        }
        return id;
    }
}
