/*
 * Builds a custom-drawn line chart for one measurement between two dates. getViewByType queries
 * the prenatal or the postnatal table, keeps (time, value) pairs from records whose date and value
 * both parse, and returns an anonymous View whose onDraw draws the axes, the start and end labels,
 * the min and max labels and the polyline. The data, label format and color are fixed when the
 * view is built, so redraws reuse them. The view is 200 dp high and fills its parent's width.
 */
package com.norvivel.memorandum.util;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;
import android.widget.LinearLayout;

import com.norvivel.memorandum.IParameter;
import com.norvivel.memorandum.MemorandumApplication;
import com.norvivel.memorandum.database.IdbParameter;
import com.norvivel.memorandum.info.BasicInfo;
import com.norvivel.memorandum.info.PostnatalInfo;
import com.norvivel.memorandum.info.PrenatalInfo;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 成长报告图表：把开始日到结束日之间保存的检查结果画成折线图
 */
public class ReportChartView {

    private Context mContext;

    public ReportChartView(Context context) {
        mContext = context;
    }

    /**
     * 取得图表
     * 
     * @param type 29 产前体重、30 腹围、31 产后身长、32 产后体重
     * @param start 开始日
     * @param end 结束日
     * @param isMonthRange true：范围是在日期对话框里按月选的，日期标签显示年月；false：默认范围，显示月日
     * @return 图表
     */
    public View getViewByType(final int type, final Calendar start, final Calendar end, boolean isMonthRange) {
        // Only types 29 and 30 read the prenatal table; any other type reads the postnatal table
        // and charts height for 31 and weight otherwise.
        final boolean isPrenatal = type == IParameter.PRENATAL_WEIGHT_CHART || type == IParameter.PRENATAL_ABDOMEN_CHART;
        List<?> list = (List<?>) MemorandumApplication.getDatabaseHelper().query(
                isPrenatal ? IdbParameter.TABLE_NAME_PRENATAL : IdbParameter.TABLE_NAME_POSTNATAL, start, end);
        final List<Long> times = new ArrayList<Long>();
        final List<Float> values = new ArrayList<Float>();
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        // A null list gives no points, and the chart then shows only the axes and the date labels.
        for (int i = 0; list != null && i < list.size(); i++) {
            String date;
            String value;
            if (isPrenatal) {
                PrenatalInfo info = (PrenatalInfo) list.get(i);
                date = info.getInspectionDate();
                value = type == IParameter.PRENATAL_WEIGHT_CHART ? info.getWeight() : info.getAbdomenSize();
            } else {
                PostnatalInfo info = (PostnatalInfo) list.get(i);
                date = info.getInspectionDate();
                value = type == IParameter.POSTNATAL_HEIGHT_CHART ? info.getHeight() : info.getWeight();
            }
            // The value and the date parse in one try, so a failing record adds to neither list
            // and times and values stay the same length and index-aligned.
            try {
                // 没有输入该项目的记录不画
                float v = BasicInfo.getFloatNumber(value);
                times.add(dateFormat.parse(date).getTime());
                values.add(v);
            } catch (Exception e) {
            }
        }
        final SimpleDateFormat labelFormat = new SimpleDateFormat(isMonthRange ? "yyyy/MM" : "MM/dd");
        final float density = mContext.getResources().getDisplayMetrics().density;
        // The line color comes from the theme when the view is built; a later theme change does
        // not recolor an existing chart.
        final int color = MemorandumApplication.getMemorandumTheme() == MemorandumTheme.ORANGE ? 0xFFCC6600 : 0xFFA2213F;

        View chart = new View(mContext) {
            @Override
            protected void onDraw(Canvas canvas) {
                Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
                paint.setTextSize(12 * density);
                paint.setStrokeWidth(2 * density);
                // The margins are given in dp and scaled by density, leaving room for the value
                // labels on the left and the date labels below.
                float left = 40 * density;
                float top = 20 * density;
                float right = getWidth() - 20 * density;
                float bottom = getHeight() - 24 * density;

                // 坐标轴及开始日、结束日
                paint.setColor(Color.DKGRAY);
                canvas.drawLine(left, top, left, bottom, paint);
                canvas.drawLine(left, bottom, right, bottom, paint);
                canvas.drawText(labelFormat.format(start.getTime()), left, bottom + 16 * density, paint);
                String endText = labelFormat.format(end.getTime());
                canvas.drawText(endText, right - paint.measureText(endText), bottom + 16 * density, paint);
                if (values.isEmpty()) {
                    return;
                }

                float min = values.get(0);
                float max = min;
                for (float v : values) {
                    min = Math.min(min, v);
                    max = Math.max(max, v);
                }
                // Padding by 1 keeps max − min at least 2, so a single point or equal values never
                // divide by zero on the y line; a single 60.5 gives the range 59.5 to 61.5 and a
                // point at half height.
                min -= 1;
                max += 1;
                long from = start.getTimeInMillis();
                // At least 1 ms, so equal start and end dates do not divide by zero.
                long span = Math.max(1, end.getTimeInMillis() - from);
                canvas.drawText(String.valueOf(max), 2 * density, top + 4 * density, paint);
                canvas.drawText(String.valueOf(min), 2 * density, bottom, paint);

                // 折线及各点的值
                paint.setColor(color);
                float lastX = 0;
                float lastY = 0;
                for (int i = 0; i < values.size(); i++) {
                    // The time fraction is clamped to 0..1, pinning out-of-range dates to the
                    // edges; with a 10-day range, a record on day 5 lands halfway between left and
                    // right.
                    float x = left + (right - left) * Math.max(0, Math.min(1, (times.get(i) - from) / (float) span));
                    // Canvas y grows downward, so the value's fraction is subtracted from bottom
                    // to put max at top.
                    float y = bottom - (bottom - top) * (values.get(i) - min) / (max - min);
                    if (i > 0) {
                        // Segments join points in the order the query returned them; the points
                        // are not sorted by time here.
                        canvas.drawLine(lastX, lastY, x, y, paint);
                    }
                    canvas.drawCircle(x, y, 4 * density, paint);
                    canvas.drawText(String.valueOf(values.get(i)), x - 10 * density, y - 8 * density, paint);
                    lastX = x;
                    lastY = y;
                }
            }
        };
        chart.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, (int) (200 * density)));
        return chart;
    }
}
