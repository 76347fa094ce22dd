/*
 * Lists the memos of one day and opens the memo editor from them, using the year, month and day
 * extras of the launching intent. onCreate builds the title and list views and binds a
 * SimpleAdapter to memoData. onResume opens a DatabaseHelper and calls refresh, which fills
 * memoData and records the date of the first memo in iYear, iMonth and iDay; onPause closes the
 * helper. Tapping a row edits that memo by its id. The add button starts a new memo, pre-set to
 * the recorded date when one was parsed.
 */
package com.norvivel.memorandum.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.norvivel.memorandum.BasicLayout;
import com.norvivel.memorandum.MemorandumApplication;
import com.norvivel.memorandum.R;
import com.norvivel.memorandum.database.DatabaseHelper;
import com.norvivel.memorandum.info.MemoInfo;
import com.norvivel.memorandum.util.MemorandumTheme;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MemoListActivity extends BasicLayout implements
        AdapterView.OnItemClickListener {

    TextView memoListTitleText;
    TextView memoListTitleLine;
    ListView memoListView;
    Button addMemo;
    DatabaseHelper databaseHelper;
    ArrayList<MemoInfo> memoList;
    LinearLayout memoTitleViews;

    SimpleAdapter memoAdapter;
    List<Map<String, Object>> memoData = new ArrayList<Map<String, Object>>();

    /**
     * Date parsed from the first loaded memo. iYear stays -1 until a parse succeeds, and onClick
     * tests only iYear to decide whether to pass a date on.
     */
    int iYear = -1;
    int iMonth = -1;
    int iDay = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        basicMiddleNormalLayout.setVisibility(View.VISIBLE);
        basicMiddleLayout.setVisibility(View.GONE);
        basicMiddleNormalLayout
                .setBackgroundResource(R.drawable.basicmiddle_background);

        // The scroll view around basicMiddleLayout is hidden as well, leaving
        // basicMiddleNormalLayout as the only middle area shown.
        ScrollView s = (ScrollView) basicMiddleLayout.getParent();
        s.setVisibility(View.GONE);
        
        memoTitleViews = (LinearLayout) getLayoutInflater().inflate(
                R.layout.memo_list_title, null);
        memoListTitleText = (TextView) memoTitleViews
                .findViewById(R.id.memo_list_title_text);
        memoListTitleLine = (TextView) memoTitleViews
                .findViewById(R.id.memo_list_title_line);
        basicMiddleNormalLayout.addView(memoTitleViews);
        LinearLayout memoViews = (LinearLayout) getLayoutInflater().inflate(
                R.layout.memo_list, null);
        memoListView = (ListView) memoViews
                .findViewById(R.id.memo_list_list_view);
        memoListView.setDividerHeight(0);

        addMemo = (Button) memoViews.findViewById(R.id.memo_list_add);
        basicMiddleNormalLayout.addView(memoViews);

        // Each row map supplies memoImage and memoText, bound to the row's image and text views.
        // The id key is stored too but not bound; onItemClick reads it back.
        memoAdapter = new SimpleAdapter(this, memoData,
                R.layout.memo_list_item, new String[] { "memoImage", "memoText" },
                new int[] { R.id.memo_list_item_image, R.id.memo_list_item_text });
        memoListView.setAdapter(memoAdapter);
        memoListView.setOnItemClickListener(this);

        addMemo.setOnClickListener(this);
        
        // memoImage is stored as a string, so it is parsed back to an int resource id here.
        // Returning false for null data or any other view leaves SimpleAdapter's default binding
        // in place.
        memoAdapter.setViewBinder (new SimpleAdapter.ViewBinder (){
            @Override
            public boolean setViewValue(View view, Object data,
                    String textRepresentation) {
                boolean returnValue = false;
                if (data != null) {
                    if (view.getId() == R.id.memo_list_item_image) {
                        ImageView img = (ImageView) view;
                        img.setImageResource(Integer.valueOf((String) data));
                        returnValue = true;
                    } else if (view.getId() == R.id.memo_list_item_text) {
                        TextView text = (TextView) view;
                        text.setText((String) data);
                        returnValue = true;
                    }
                }
                return returnValue;
            }});
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A new helper is made on every resume because onPause closes it, and refresh below needs
        // it open.
        databaseHelper = new DatabaseHelper(this);
        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        // Without extras nothing is queried and the list keeps its previous rows.
        if (bundle != null) {
            refresh(bundle.getInt("year"), bundle.getInt("month"),
                    bundle.getInt("day"));
            centerTopText.setText(bundle.getInt("month") + getString(R.string.month)
                    + bundle.getInt("day") + getString(R.string.day));
        }
        initialViewsByTheme(MemorandumApplication.getMemorandumTheme());
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (databaseHelper.isOpen()) {
            databaseHelper.close();
        }
    }

    private void refresh(int year, int month, int day) {
        memoList = (ArrayList<MemoInfo>) databaseHelper.query(year, month, day);
        ArrayList<MemoInfo> timedMemoList = new ArrayList<MemoInfo>();
        if(memoList.size()>0) {
            // The first 10 characters of the time string are read as dash-separated year, month
            // and day. A non-numeric part resets only iYear, which is enough to stop onClick from
            // using the date.
            String[] items = memoList.get(0).getTimeString().substring(0, 10).split("-");
            if(items.length == 3){
                try {
                    iYear = Integer.valueOf(items[0]);
                    iMonth = Integer.valueOf(items[1]);
                    iDay = Integer.valueOf(items[2]);
                } catch(Exception e) {
                    iYear = -1;
                }
            }
            
            memoListTitleText.setText(memoList.get(0).getFormatTimeString(getString(R.string.year), getString(R.string.month), getString(R.string.day))
                    .substring(5, 11) + getString(R.string.memo_record_clip));
        }
        // Cleared in place rather than replaced because memoAdapter holds this same list object.
        memoData.clear();
        // ToDo memos are listed first, all other memos follow with their time
        for (MemoInfo memoInfo : memoList) {
            if (memoInfo.getIsToDo()) {
                Map<String, Object> item = new HashMap<String, Object>();
                if(memoInfo.getText().length()>10) {
                    String memoString = memoInfo.getText().substring(0, 10) + "···";
                    item.put("memoText", "ToDo " + memoString);
                } else {
                    item.put("memoText", "ToDo " + memoInfo.getText());
                }
                item.put("id", memoInfo.getIdString());
                item.put("memoImage", String.valueOf(memoInfo.getImageId()));
                memoData.add(item);
            } else {
                timedMemoList.add(memoInfo);
            }
        }
        for (MemoInfo timedMemo : timedMemoList) {
            Map<String, Object> item = new HashMap<String, Object>();
            if(timedMemo.getText().length()>10) {
                String memoString = timedMemo.getText().substring(0, 10) + "···";
                // Characters 10 to 15 of the time string form the row prefix, the part after the
                // date: a space and HH:mm when the string reads yyyy-MM-dd HH:mm.
                item.put("memoText",timedMemo.getTimeString().substring(10, 16) + " " + memoString);
            } else {
                item.put("memoText",timedMemo.getTimeString().substring(10, 16) + " " + timedMemo.getText());
            }
            item.put("id", timedMemo.getIdString());
            item.put("memoImage", String.valueOf(timedMemo.getImageId()));
            memoData.add(item);
        }
        memoAdapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        // The editor is opened and this list finished. The date extras are added only when a date
        // was parsed from a loaded memo. Clicks on other views go to BasicLayout's handler.
        if (v == addMemo) {
            Intent intent = new Intent(this, MemoActivity.class);
            if(iYear != -1) {
                intent.putExtra("selected_date", true);
                Bundle bundle = new Bundle();
                bundle.putInt("year", iYear);
                bundle.putInt("month", iMonth);
                bundle.putInt("day", iDay);
                intent.putExtras(bundle);
            }
            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            MemoListActivity.this.startActivity(intent);
            MemoListActivity.this.finish();
        } else {
            super.onClick(v);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
            long id) {
        // Rows are the maps built by refresh, so the memo id comes back as a string and is parsed
        // to an int for the editor's update request.
        HashMap<String, Object> item = (HashMap<String, Object>) memoAdapter
                .getItem(position);
        Intent intent = new Intent(this, MemoActivity.class);
        intent.putExtra("update", true);
        Bundle bundle = new Bundle();
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        bundle.putInt("id", Integer.valueOf((String) item.get("id")));
        intent.putExtras(bundle);
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
    }

    /**
     * Only PINK and ORANGE restyle the title line; other themes and a null theme keep the line
     * from the layout. The header text set here is written after the date text in onResume.
     */
    private void initialViewsByTheme(MemorandumTheme theme) {
        centerTopText.setText(R.string.memo_list);
        if (theme != null) {
            switch (theme) {
            case PINK:
                memoListTitleLine.setBackgroundResource(R.drawable.memoline_pink);
                break;
            case ORANGE:
                memoListTitleLine.setBackgroundResource(R.drawable.memoline_orange);
                break;
            default:
                break;
            }
        }
    }
}
