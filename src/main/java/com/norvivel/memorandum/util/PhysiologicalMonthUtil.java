/*
 * Works out period start dates and a pregnancy likelihood for a given time from one stored start
 * date and cycle length. setPhysiological must run first to store that anchor. get and
 * getPhysiologicalMessagePossibilityPregnancy then snap the time onto a whole number of cycles
 * from the anchor and keep the previous, current and next period starts in shared instance fields.
 * The likelihood path then counts days through getDifferenceInt and maps the count onto a band.
 * All callers share one lazily created instance and one static cycle length.
 */
package com.norvivel.memorandum.util;

import java.util.Calendar;

/**
 * 经期计算模块
 */
public class PhysiologicalMonthUtil {
    /**
     * Created by the first getInstance call and returned by every later one.
     */
    private static PhysiologicalMonthUtil mPhysiologicalMonth;
    /**
     * Filled only by setTime: suffixes 1 and 2 mark 14 and 7 days before a period start, 3 and 4
     * mark 6 and 1 days before it, and 5 and 6 mark 1 and 5 days after it; the l, c and n prefixes
     * use the previous, current and next period start.
     */
    private long l1,l2,l3,l4,l5,l6,c1,c2,c3,c4,c5,c6,n1,n2,n3,n4,n5,n6;	//月经期间的时间值（ms）

    /**
     * Kept in java.util.Calendar form, so the month is zero-based (0 for January), matching the 0
     * to 11 check in setPhysiological.
     */
    private int iYear,iMonth,iDay;			//月经起始日期
    /**
     * Static, so a value set by either setter applies to every later calculation; it is 30 days
     * until changed.
     */
    private static int physiologicalCycle = 30;	//经期周期天数

    /**
     * Reused by get and the likelihood method, which move it onto the start of the period that
     * contains the given time.
     */
    private Calendar currentMonthCalendar = Calendar.getInstance();//当前日期
    private  Calendar lastMonthCalendar;//上一次经期
    private  Calendar nextMonthCalendar;//下一次经期

    /**怀孕几率**/
    public enum PossibilityPregnancy{
        HIGHTER,HIGHT,MIDDLE,LOW;
    }

    /**
     * 单例模式
     * @return
     */
    public static PhysiologicalMonthUtil getInstance(){
        if(mPhysiologicalMonth == null){
            mPhysiologicalMonth = new PhysiologicalMonthUtil();
        }
        return mPhysiologicalMonth;
    }

    /**
     * 设置经期长度
     * @param cycle
     */
    public void setPhysiologicalCycle(int cycle){
        physiologicalCycle = cycle;
    }

    /**
     * 获取经期长度
     * @return
     */
    public int getPhysiologicalCycle(){
        return physiologicalCycle;
    }
    /**
     * 计算Time月经日期
     * @param time 起始时间
     * @return 0上月，1本月，2下月
     */
    public Calendar[] get(long time) {
        currentMonthCalendar.setTimeInMillis(time);			//设置当前时间

        // Keep the caller's exact time before the calendar is moved onto the anchor date.
        long currentTime = currentMonthCalendar.getTimeInMillis();
        // The anchor is the stored start date at 00:00:00; before setPhysiological is called the
        // fields are all zero.
        currentMonthCalendar.set(iYear,iMonth,iDay,0,0,0);
        long calendarTime = currentMonthCalendar.getTimeInMillis();
        // Whole days from the start date to the given time, rounded down.
        int days = (int)Math.floor((currentTime - calendarTime)/(24*60*60*1000d));
        // Round the day count down to a whole number of cycles, giving the offset of the period
        // start that contains the time. Example: 45 days with a 30-day cycle gives floor(1.5) * 30
        // = 30.
        int days_ = (int)Math.floor((double)days / physiologicalCycle) * physiologicalCycle;
        // For a time before the start date the day count is negative and the current period moves
        // backwards. Example: -5 days with a 30-day cycle gives -30.
        currentMonthCalendar.add(Calendar.DAY_OF_YEAR, days_);
        // The previous and next starts are clones shifted one cycle each way, so moving them never
        // disturbs the current start.
        lastMonthCalendar = (Calendar) currentMonthCalendar.clone();
        lastMonthCalendar.add(Calendar.DAY_OF_YEAR, -physiologicalCycle);
        nextMonthCalendar = (Calendar) currentMonthCalendar.clone();
        nextMonthCalendar.add(Calendar.DAY_OF_YEAR, physiologicalCycle);
        // Index 1 is the shared currentMonthCalendar itself, not a copy, so the next call to get
        // or to the likelihood method moves it; indexes 0 and 2 are new clones on each call.
        return new Calendar[]{lastMonthCalendar,currentMonthCalendar,nextMonthCalendar};
    }

    /**
     * 获取给定时间的怀孕几率
     */
    public PossibilityPregnancy getPhysiologicalMessagePossibilityPregnancy(long time) {
        PossibilityPregnancy postPregnancy = null;
        // Repeats the snapping steps of get so the period fields match this time before the day
        // count is taken.
        currentMonthCalendar.setTimeInMillis(time);			//设置当前时间

        long currentTime = currentMonthCalendar.getTimeInMillis();
        currentMonthCalendar.set(iYear,iMonth,iDay,0,0,0);
        long calendarTime = currentMonthCalendar.getTimeInMillis();
        int days = (int)Math.floor((currentTime - calendarTime)/(24*60*60*1000d));
        int days_ = (int)Math.floor((double)days / physiologicalCycle) * physiologicalCycle;
        currentMonthCalendar.add(Calendar.DAY_OF_YEAR, days_);
        lastMonthCalendar = (Calendar) currentMonthCalendar.clone();
        lastMonthCalendar.add(Calendar.DAY_OF_YEAR, -physiologicalCycle);
        nextMonthCalendar = (Calendar) currentMonthCalendar.clone();
        nextMonthCalendar.add(Calendar.DAY_OF_YEAR, physiologicalCycle);

        // Gives minus the whole days from the time to one day past the next period start,
        // truncated towards zero. Example with a 30-day cycle: 10 days 5 hours after the start
        // leaves 20 days 19 hours, giving -20.
        int differenceInt = getDifferenceInt(time,currentMonthCalendar);
        // Only the size of the count is used from here on.
        int differenceIntTmp = Math.abs(differenceInt);
        if(differenceIntTmp >= 0 && differenceIntTmp < physiologicalCycle) {
            // Moves the last days of a cycle onto 33 and 34, which the check below rates LOW. For
            // cycle lengths 21 to 32 and 34, the counts cycle-2 and cycle-1 land there; with a
            // 30-day cycle 28 + 5 = 33 and 29 + 5 = 34, while 24 + 5 = 29 stays MIDDLE. A 35-day
            // cycle has no case and reaches 33 and 34 directly.
            switch (physiologicalCycle) {
                case 21:
                    if (differenceIntTmp >= 19) {
                        differenceIntTmp += 14;
                    }
                    break;
                case 22:
                    if (differenceIntTmp >= 20) {
                        differenceIntTmp += 13;
                    }
                    break;
                case 23:
                    if (differenceIntTmp >= 21) {
                        differenceIntTmp += 12;
                    }
                    break;
                case 24:
                    if (differenceIntTmp >= 21) {
                        differenceIntTmp += 11;
                    }
                    break;
                case 25:
                    if (differenceIntTmp >= 21) {
                        differenceIntTmp += 10;
                    }
                    break;
                case 26:
                    if (differenceIntTmp >= 21) {
                        differenceIntTmp += 9;
                    }
                    break;
                case 27:
                    if (differenceIntTmp >= 22) {
                        differenceIntTmp += 8;
                    }
                    break;
                case 28:
                    if (differenceIntTmp >= 22) {
                        differenceIntTmp += 7;
                    }
                    break;
                case 29:
                    if (differenceIntTmp >= 22) {
                        if (differenceIntTmp < 23) {
                            differenceIntTmp += 5;
                        } else {
                            differenceIntTmp += 6;
                        }
                    }
                    break;
                case 30:
                    if (differenceIntTmp >= 22) {
                        if (differenceIntTmp < 23) {
                            differenceIntTmp += 3;
                        } else if (differenceIntTmp < 24) {
                            differenceIntTmp += 4;
                        } else {
                            differenceIntTmp += 5;
                        }
                    }
                    break;
                case 31:
                    if (differenceIntTmp >= 22) {
                        if (differenceIntTmp < 23) {
                            ++differenceIntTmp;
                        } else if (differenceIntTmp < 24) {
                            differenceIntTmp += 2;
                        } else if (differenceIntTmp < 25) {
                            differenceIntTmp += 3;
                        } else {
                            differenceIntTmp += 4;
                        }
                    }
                    break;
                case 32:
                    if (differenceIntTmp >= 22) {
                        if (differenceIntTmp < 23) {
                            ++differenceIntTmp;
                        } else if (differenceIntTmp < 24) {
                            differenceIntTmp += 2;
                        } else {
                            differenceIntTmp += 3;
                        }
                    }
                    break;
                case 33:
                    if (differenceIntTmp >= 22) {
                        if (differenceIntTmp < 25) {
                            ++differenceIntTmp;
                        } else {
                            differenceIntTmp += 2;
                        }
                    }
                case 34:
                    if (differenceIntTmp >= 22) {
                        ++differenceIntTmp;
                    }
                    break;
            }

            // Bands on the adjusted count: 0 (the first day of a period), 33 and 34 are LOW, 7 to
            // 10 HIGHTER, 11 to 20 HIGHT, anything else MIDDLE. Example: a count of 15 gives
            // HIGHT.
            if (differenceIntTmp == 0 || differenceIntTmp == 33 || differenceIntTmp == 34)
                postPregnancy = PossibilityPregnancy.LOW;
            else if (differenceIntTmp >= 7 && differenceIntTmp <= 10) //高危期
                postPregnancy = PossibilityPregnancy.HIGHTER;
            else if (differenceIntTmp >= 11 && differenceIntTmp <= 20) //易孕期
                postPregnancy = PossibilityPregnancy.HIGHT;
            else
                postPregnancy = PossibilityPregnancy.MIDDLE;

        } else {
            // Reached only when the count is at least one whole cycle.
            postPregnancy = PossibilityPregnancy.MIDDLE;
        }

        return postPregnancy;
    }

    /**
     * Steps the reference forward one cycle at a time until the time falls before the reference
     * plus one day, then returns the truncated day difference, which is zero or negative.
     */
    private int getDifferenceInt(long time,Calendar currentMonthCalendar){
        long calendarTime = currentMonthCalendar.getTimeInMillis();
        // Comparing against one day past the reference makes any time on the reference day itself
        // give 0 rather than a negative count.
        calendarTime = getOneDayTimeMoreInMilliseconds(calendarTime);
        int differenceInt;
        if((time - calendarTime) < 0){
            // Integer division truncates towards zero, so -20 days 19 hours becomes -20.
            differenceInt = (int)((time - calendarTime)/24/60/60/1000);
            // A difference of exactly minus one full cycle is reported as 0, the same as the first
            // day of a period.
            if(physiologicalCycle + differenceInt == 0)
                differenceInt = 0;
            return differenceInt;
        }else{
            // Clone so the caller's calendar is not moved by the step forward.
            Calendar nextCal = (Calendar) currentMonthCalendar.clone();
            nextCal.add(Calendar.DAY_OF_YEAR,physiologicalCycle);
            return getDifferenceInt(time,nextCal);
        }
    }

    //避免外界直接使用类构造器
    private PhysiologicalMonthUtil(){}




    /**设置Physiological日期
     * @param iYear 起始年
     * @param iMonth 起始月
     * @param iDay 起始日
     * **/
    public void setPhysiological(int iYear,int iMonth,int iDay,int iCycle){
        // Rejects months outside Calendar's 0 to 11 and cycles outside 21 to 35; for year and day
        // only -1 is rejected.
        if(iYear == -1 || iMonth < 0 || iMonth > 11 || iDay == -1 || iCycle < 21 || iCycle > 35){
            throw new IllegalArgumentException("非法参数异常");
        }
        this.iYear = iYear;
        this.iMonth = iMonth;
        this.iDay = iDay;
        // Written to the static field, so this also replaces any value from setPhysiologicalCycle.
        physiologicalCycle = iCycle;
    }


    /**
     * Needs get or the likelihood method to have run first, since the previous and next calendars
     * start out null. Each helper below adds its offset, reads the time and undoes the offset, so
     * the three period calendars end where they started.
     */
    private void setTime(){
        l1 = getOvulationStartTimeInMilliseconds(lastMonthCalendar);
        l2 = getOvulationEndTimeInMilliseconds(lastMonthCalendar);
        l3 = getBeforeMenstruationStartTimeInMilliseconds(lastMonthCalendar);
        l4 = getBeforeMenstruationEndTimeInMilliseconds(lastMonthCalendar);
        l5 = getMenstrualStartTimeInMilliseconds(lastMonthCalendar);
        l6 = getMenstrualEndTimeInMilliseconds(lastMonthCalendar);

        c1 = getOvulationStartTimeInMilliseconds(currentMonthCalendar);
        c2 = getOvulationEndTimeInMilliseconds(currentMonthCalendar);
        c3 = getBeforeMenstruationStartTimeInMilliseconds(currentMonthCalendar);
        c4 = getBeforeMenstruationEndTimeInMilliseconds(currentMonthCalendar);
        c5 = getMenstrualStartTimeInMilliseconds(currentMonthCalendar);
        c6 = getMenstrualEndTimeInMilliseconds(currentMonthCalendar);

        n1 = getOvulationStartTimeInMilliseconds(nextMonthCalendar);
        n2 = getOvulationEndTimeInMilliseconds(nextMonthCalendar);
        n3 = getBeforeMenstruationStartTimeInMilliseconds(nextMonthCalendar);
        n4 = getBeforeMenstruationEndTimeInMilliseconds(nextMonthCalendar);
        n5 = getMenstrualStartTimeInMilliseconds(nextMonthCalendar);
        n6 = getMenstrualEndTimeInMilliseconds(nextMonthCalendar);
    }

    //月经期前起始日期
    private long getBeforeMenstruationStartTimeInMilliseconds(Calendar calendar){
        calendar.add(Calendar.DAY_OF_YEAR, -6);
        long tmp = calendar.getTimeInMillis();
        calendar.add(Calendar.DAY_OF_YEAR, 6);
        return tmp;
    }

    //月经期前结束日期
    private long getBeforeMenstruationEndTimeInMilliseconds(Calendar calendar){
        calendar.add(Calendar.DAY_OF_YEAR, -1);
        long tmp = calendar.getTimeInMillis();
        calendar.add(Calendar.DAY_OF_YEAR, 1);
        return tmp;
    }

    //月经期起始日期
    private long getMenstrualStartTimeInMilliseconds(Calendar calendar){
        calendar.add(Calendar.DAY_OF_YEAR, 1);
        long tmp = calendar.getTimeInMillis();
        calendar.add(Calendar.DAY_OF_YEAR, -1);
        return tmp;
    }

    //月经期结束日期
    private long getMenstrualEndTimeInMilliseconds(Calendar calendar){
        calendar.add(Calendar.DAY_OF_YEAR, 5);
        long tmp = calendar.getTimeInMillis();
        calendar.add(Calendar.DAY_OF_YEAR, -5);
        return tmp;
    }

    //高危期起始日期
    private long getOvulationStartTimeInMilliseconds(Calendar calendar){
        calendar.add(Calendar.DAY_OF_YEAR, -14);
        long tmp = calendar.getTimeInMillis();
        calendar.add(Calendar.DAY_OF_YEAR, 14);
        return tmp;
    }

    //高危结束日期
    private long getOvulationEndTimeInMilliseconds(Calendar calendar){
        calendar.add(Calendar.DAY_OF_YEAR, -7);
        long tmp = calendar.getTimeInMillis();
        calendar.add(Calendar.DAY_OF_YEAR, 7);
        return tmp;
    }

    /**
     * Adds a fixed 86,400,000 ms (24 hours) rather than a calendar day.
     */
    private long getOneDayTimeMoreInMilliseconds(long lValue){
        return lValue + (long)(24*60*60*1000);
    }
}
