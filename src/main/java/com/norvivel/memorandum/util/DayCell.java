/*
 * Draws one day of a month calendar and reports taps on it. setData supplies the day, its flags
 * and its memo list; onDraw then paints the background through drawDayView and the number, with up
 * to two memo icons, through drawDayNumber. Touch and key input set focus state that recolors the
 * background, and a finished tap or a center/enter key calls the OnItemClick listener only for
 * days of the active month.
 */
package com.norvivel.memorandum.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Shader;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.norvivel.memorandum.R;
import com.norvivel.memorandum.info.MemoInfo;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * １日分のビュー
 */
public class DayCell extends View {

	// サイズ
	private static final int iMargin = 1;
	private static final float fTextSize = 12;
	private static final float fTextSizeSmall = 10;
	
	
	/**
	 * Static, so the density read by the most recent constructor call applies to every cell's text
	 * size.
	 */
	private static float scaleDensity = 1;

	// 年、月、日
	private int iDateYear = 0;
	private int iDateMonth = 0;
	private int iDateDay = 0;

	// ＯＮＣＬＩＣＫ
	private OnItemClick itemClick = null;

	// ペイント
	private Paint pt = new Paint();

	// 矩形
	private Rect rect = new Rect();

	
	// 属性（表示日付）
	private String sDate = "";
	private boolean bIsActiveMonth = false;
	
	// 属性
	private boolean bTouchedDown = false;   // タッチ ダウン検知

	// 表示モード
	private boolean bSaturday = false;
	private boolean bSunday = false;
	private boolean bSelected = false;
	private boolean bToday = false;
	private boolean bMemo = false;
	
	/**
	 * setData replaces this with the caller's list itself; bMemo records whether that list was
	 * non-empty then.
	 */
	ArrayList<MemoInfo> memoList = new ArrayList<MemoInfo>();

	public ArrayList<MemoInfo> getMemoList() {
		return memoList;
	}

	// コンストラクタ
	public DayCell(Context ctx, int iWidth, int iHeight) {
		super(ctx);

		// The context must be an Activity, since metrics come through its window manager; the
		// layout weight of 1 lets cells share a row's width.
		DisplayMetrics dm = new DisplayMetrics();
		((Activity)ctx).getWindowManager().getDefaultDisplay().getMetrics(dm);
		scaleDensity = dm.scaledDensity;
		setFocusable(true);

		setLayoutParams(new LinearLayout.LayoutParams(iWidth, iHeight, 1));
	}

	// 選択状態(getSelected)
	public boolean getSelected() {
		return bSelected;
	}
	
	public void setSelected(boolean bEnable) {
		if ( bSelected != bEnable)
		{
			bSelected = bEnable;
			invalidate();
		}
	}

	/**
	 * Stores the values without redrawing; bIsActiveMonth compares only month numbers, and a null
	 * memo list throws on isEmpty.
	 */
	public void setData(int iYear, int iMonth, int iDay, boolean bToday, boolean bSaturday, boolean bSunday, int iActiveMonth,ArrayList<MemoInfo>memoList) {

		this.iDateYear = iYear;
		this.iDateMonth = iMonth;
		this.iDateDay = iDay;
		this.sDate = Integer.toString(iDateDay); 
		this.bIsActiveMonth = (iDateMonth==iActiveMonth); 
		this.bToday = bToday;
		this.bSaturday = bSaturday;
		this.bSunday = bSunday;
		this.memoList = memoList;
		this.bMemo = !memoList.isEmpty();
	}

	public void setItemClick(OnItemClick onClick){
		itemClick = onClick;
	}

	// ＹＥＳ／ＯＫ選択（ボタン押下）
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The superclass sees the key first and its result is returned; center and enter also fire
		// the click.
		boolean bResult = super.onKeyDown(keyCode, event);
		 
		if (keyCode==KeyEvent.KEYCODE_DPAD_CENTER || keyCode==KeyEvent.KEYCODE_ENTER)
			itemClick();
		
		return bResult;
	}

	public boolean onKeyUp(int keyCode, KeyEvent event) {
		return super.onKeyUp(keyCode, event);
	}

	public void itemClick() {
		// Needs a listener from setItemClick; cells outside the active month ignore clicks.
		if ( itemClick!=null && bIsActiveMonth) {
			itemClick.OnClick(this);
		}
	}

	protected void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
		super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
		invalidate();
	}
	
	// 日付
	public Calendar getDate() {
		// clear() zeroes the time fields, so the result is midnight of the day; Calendar.MONTH
		// counts from 0, and iDateMonth goes in unchanged.
		Calendar calDate = Calendar.getInstance();
		calDate.clear();
		calDate.set(Calendar.YEAR, iDateYear);
		calDate.set(Calendar.MONTH, iDateMonth);
		calDate.set(Calendar.DAY_OF_MONTH, iDateDay);
		return calDate;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		// Shifted, not shrunk: a 100×60 view gives (1,1)-(101,61), and later centering uses
		// rect.right and rect.bottom.
		rect.set(0,0, getWidth(), getHeight());

		// 枠
		rect.offset(iMargin, iMargin);
		
		boolean bFocused = isViewFocused();
		drawDayView(canvas, bFocused);
		drawDayNumber(canvas,bFocused);
	}

	/**
	 * 背景の表示処理を行う
	 * 
	 * @param canvas View提供のキャンバス。これを使って表示
	 * @param bFocused フォーカスフラグ。クリックされた場合もここに含まれる
	 */
	private void drawDayView(Canvas canvas,boolean bFocused) {
		// Selected or focused active-month cells get a solid color (both gradient stops equal);
		// when both apply, the focus color is assigned last and wins.
		if ((bSelected || bFocused) && bIsActiveMonth) {
			LinearGradient lGradBkg = null; 

			if (bSelected) {
				lGradBkg = new LinearGradient(rect.left, 0, rect.right, 0, 0xff225599, 0xff225599, Shader.TileMode.CLAMP);
			}
			if (bFocused) {
				lGradBkg = new LinearGradient(rect.left, 0, rect.right, 0, 0xffaa5500, 0xffaa5500, Shader.TileMode.CLAMP);
			}
			if (lGradBkg!=null) {
				pt.setShader(lGradBkg);
				canvas.drawRect(rect, pt);
			}
			// Clearing the shader lets later setColor calls on the shared Paint take effect.
			pt.setShader(null);
		} else {
			pt.setColor(DayStyle.getColorBkg(false, false, bToday));
			canvas.drawRect(rect, pt);
		}
	}

	
	/**
	 * 数字の配置処理を行う
	 * 
	 * @param canvas Viewから提供されたキャンバス。これを使って表示
	 * @param bFocused フォーカス種。クリックされた場合もここに含まれる
	 */
	private void drawDayNumber(Canvas canvas, boolean bFocused) {
		
		if (bIsActiveMonth) {
			// text
			pt.setTypeface(null);
			pt.setAntiAlias(true);
			pt.setShader(null);
			// Memo days use the smaller size so the number fits in the left third beside the
			// icons.
			pt.setTextSize(bMemo?fTextSizeSmall*scaleDensity:fTextSize*scaleDensity);

			// 字符串的显示位置，现在是X轴居中，Y轴居中
			int iTextPosX = (rect.right - (int)pt.measureText(sDate)) / 2;
			int iTextPosY = (int)((rect.bottom - pt.descent() - pt.ascent()) / 2);

			if (!(bSelected || bFocused)) {
				pt.setShader(null);
				// 数値の配置色
				pt.setColor(DayStyle.getColorText(bToday));
				// This second color, chosen by the today, Saturday and Sunday flags, is the one
				// drawn with.
				pt.setColor(DayStyle.getTextColor(bToday,bSaturday,bSunday));
			}

			if (bSelected) {
				pt.setColor(Color.WHITE);
			}
			if (bFocused) {
				pt.setColor(Color.WHITE);
			}

				if(bMemo){ 
					Bitmap bitmap = null;
					Bitmap dstbmp = null;
					float fSite, yText, xText, xBitmap, yBitmap;
							// The number is centered in a top-left square of side rect.right / 3
							// (integer division), nudged 2 pixels right and down.
							xText = ((rect.right/3) - pt.measureText(sDate))/2;
					yText = (((rect.right/3) - pt.descent()) - pt.ascent())/2;
					canvas.drawText(sDate, xText+2, yText+2, pt);
					
					// Each icon is scaled to 0.8 × height then halved, so it is fSite square; with
					// rect.bottom 61, fSite is 24.4 and yBitmap 6.1.
					fSite=rect.bottom*0.8f/2;
					yBitmap=rect.bottom*0.2f/2;
					xBitmap= (float)(rect.right/3)+ yBitmap;

					if (memoList.size()==1) {
						//メモが1件の場合はそのメモマーク画像を中央に表示する
						if (memoList.size() > 0 && !String.valueOf(memoList.get(0).getImageId()).equals("-1")) {
							bitmap = BitmapFactory.decodeResource(getResources(), memoList.get(0).getImageId());
						}else{
							bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.icon_1);
						}
						float bitmapScalewidth = (float)(rect.bottom*0.8) / bitmap.getWidth();
						float bitmapScaleheight = (float)(rect.bottom*0.8) / bitmap.getHeight();
						Matrix matrix = new Matrix();
						matrix.postScale(bitmapScalewidth/2, bitmapScaleheight/2);
						dstbmp = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, false);
						canvas.drawBitmap(dstbmp, ((xBitmap)+(0.5f*fSite)), ((yBitmap)+(0.5f*fSite)), pt);
					}else if(memoList.size()>=2){
						//データベースに２つ以上のメモマーク相同の画像がある場合は先頭２つを取得しメモマークを２つに設定する
						if (memoList.size() > 0 && !String.valueOf(memoList.get(0).getImageId()).equals("-1")) {
							bitmap = BitmapFactory.decodeResource(getResources(), memoList.get(0).getImageId());
						}else{
							bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.icon_1);
						}
						float bitmapScalewidth = (float)(rect.bottom*0.8) / bitmap.getWidth();
						float bitmapScaleheight = (float)(rect.bottom*0.8) / bitmap.getHeight();
						Matrix matrix = new Matrix();
						matrix.postScale(bitmapScalewidth/2, bitmapScaleheight/2);
						dstbmp = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, false);
						canvas.drawBitmap(dstbmp, (xBitmap), yBitmap, pt);
						
						if (memoList.size() > 0 && !String.valueOf(memoList.get(1).getImageId()).equals("-1")) {
							bitmap = BitmapFactory.decodeResource(getResources(), memoList.get(1).getImageId());
						}else{
							bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.icon_1);
						}
						bitmapScalewidth = (float)(rect.bottom*0.8) / bitmap.getWidth();
						bitmapScaleheight = (float)(rect.bottom*0.8) / bitmap.getHeight();
						matrix = new Matrix();
						matrix.postScale(bitmapScalewidth/2, bitmapScaleheight/2);
						dstbmp = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, false);
						canvas.drawBitmap(dstbmp, ((xBitmap)+fSite), (yBitmap+fSite), pt);
					}
					
				    // The last decoded and last scaled bitmaps are recycled here.
				    if (bitmap != null && !bitmap.isRecycled()) {
				        bitmap.recycle();
				    }
				    if (dstbmp != null && !dstbmp.isRecycled()) {
				    	dstbmp.recycle();
				    }					
				} else {
					canvas.drawText(sDate, iTextPosX, iTextPosY + 1, pt);
				}
		}
	}

	public boolean isMemo() {
		return bMemo;
	}
	  
	// ビュー＝＝　フォーカス確認
	public boolean isViewFocused() {
		// A press in progress counts as focus, so the cell shows the focus color before the finger
		// lifts.
		return isFocused() || bTouchedDown;
	}

	// タッチ イベント
	public boolean onTouchEvent(MotionEvent event) {
		// Down marks the cell pressed, cancel clears it without a click, up clears it and fires
		// itemClick; other actions return false.
		boolean bHandled = false; 

		// ＡＣＴＩＯＮ＿ＤＯＷＮ
		if( event.getAction()==MotionEvent.ACTION_DOWN ) {
			bHandled = true;
			bTouchedDown = true;
			invalidate();
		}

		// ＡＣＴＩＯＮ＿ＣＡＮＣＥＬ
		if( event.getAction()==MotionEvent.ACTION_CANCEL ) {
			bHandled = true;
			bTouchedDown = false;
			invalidate();
		}

		// ＡＣＴＩＯＮ＿ＵＰ
		if( event.getAction()==MotionEvent.ACTION_UP ) {
			bHandled = true;
			bTouchedDown = false;
			invalidate();

			// コントロール通知 
			itemClick();
		}

		return bHandled;
	}

	/**
	 * The clicked cell is passed so the listener can read getDate and getMemoList.
	 */
	public static interface OnItemClick {

		public void OnClick(DayCell item);
	}
}
