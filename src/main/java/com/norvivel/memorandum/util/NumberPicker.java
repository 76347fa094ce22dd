/*
 * Compound view that inflates number_picker and steps a value with its two buttons. Both buttons
 * send their clicks to onClick, which moves mCurrent by one and wraps around at the range ends,
 * updates the text and notifies the listener. setRange should be called before any click, since
 * the range is 0 to 0 until then.
 */
package com.norvivel.memorandum.util;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norvivel.memorandum.R;

/**
 * ＋／－ボタンで範囲内の数値を選ぶビュー（範囲の端で反対側へ回る）
 */
public class NumberPicker extends LinearLayout implements View.OnClickListener {

	public interface OnChangedListener {
		void onChanged(NumberPicker picker, int oldVal, int newVal);
	}

	private final TextView mText;
	private int mStart;
	private int mEnd;
	private int mCurrent;
	private OnChangedListener mListener;

	public NumberPicker(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		LayoutInflater.from(context).inflate(R.layout.number_picker, this, true);
		findViewById(R.id.increment).setOnClickListener(this);
		findViewById(R.id.decrement).setOnClickListener(this);
		mText = (TextView) findViewById(R.id.timepicker_input);
	}

	public void setRange(int start, int end) {
		mStart = start;
		mEnd = end;
	}

	/**
	 * Does not check the range and does not notify the listener; only clicks do.
	 */
	public void setCurrent(int current) {
		mCurrent = current;
		mText.setText(String.valueOf(mCurrent));
	}

	public void setOnChangeListener(OnChangedListener listener) {
		mListener = listener;
	}

	@Override
	public void onClick(View v) {
		int old = mCurrent;
		// With range 1..12, pressing + on 12 gives 13, which is above mEnd and becomes 1; pressing
		// − on 1 gives 0, which becomes 12.
		int next = mCurrent + (v.getId() == R.id.increment ? 1 : -1);
		if (next > mEnd) {
			next = mStart;
		} else if (next < mStart) {
			next = mEnd;
		}
		setCurrent(next);
		if (mListener != null) {
			// The listener runs after the text already shows the new value.
			mListener.onChanged(this, old, next);
		}
	}
}
