/*
 * Holds per-slot ad settings (slot, SDK id, ad type, click area bounds, render method, priority,
 * click rate) plus a frequency record string in the form "time_count". updateRecord holds the only
 * logic. It either uses up one count, resets the record, or starts a new time window. Each change
 * is saved through ActivityHelper.saveFrequencyRecord, keyed by sdkId and the type's value, before
 * the in-memory field is updated.
 */
package app.ad;

import android.content.Context;

import app.ad.util.ValueParser;
import ad.mediation.loader.util.ActivityHelper;

import com.mirinor.qb_lib.enums.AdType;

import java.util.Date;

public class FrequencyCap {

    public String slot;
    /**
     * The default "0_-1" means time 0 and count -1, the same value updateRecord writes when limit
     * is -1. A count of -1 makes the add branch return without change.
     */
    public String record = "0_-1";
    public Boolean callbackSwitch;
    public Integer sdkId;
    public AdType type;

    public int clickAreaXMax;
    public int clickAreaYMin;
    public int clickAreaYMax;
    public int clickAreaXMin;

    public int renderMethod;
    public int priority;

    public int clickRate;

    public String getSlot() {
        return slot;
    }

    public void setSlot(String slot) {
        this.slot = slot;
    }

    public String getRecord() {
        return record;
    }

    public void setRecord(String record) {
        this.record = record;
    }

    public Boolean getCallbackSwitch() {
        return callbackSwitch;
    }

    public void setCallbackSwitch(Boolean callbackSwitch) {
        this.callbackSwitch = callbackSwitch;
    }

    public Integer getSdkId() {
        return sdkId;
    }

    public void setSdkId(Integer sdkId) {
        this.sdkId = sdkId;
    }

    public AdType getType() {
        return type;
    }

    public void setType(AdType type) {
        this.type = type;
    }

    public int getClickAreaXMax() {
        return clickAreaXMax;
    }

    public void setClickAreaXMax(int clickAreaXMax) {
        this.clickAreaXMax = clickAreaXMax;
    }

    public int getClickAreaYMin() {
        return clickAreaYMin;
    }

    public void setClickAreaYMin(int clickAreaYMin) {
        this.clickAreaYMin = clickAreaYMin;
    }

    public int getClickAreaYMax() {
        return clickAreaYMax;
    }

    public void setClickAreaYMax(int clickAreaYMax) {
        this.clickAreaYMax = clickAreaYMax;
    }

    public int getClickAreaXMin() {
        return clickAreaXMin;
    }

    public void setClickAreaXMin(int clickAreaXMin) {
        this.clickAreaXMin = clickAreaXMin;
    }

    public int getClickRate() {
        return clickRate;
    }

    public void setClickRate(int clickRate) {
        this.clickRate = clickRate;
    }

    public int getPriority() {
        return priority;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public int getRenderMethod() {
        return renderMethod;
    }

    public void setRenderMethod(int renderMethod) {
        this.renderMethod = renderMethod;
    }

    /**
     * Updates the record and stores it with ActivityHelper.saveFrequencyRecord. record must
     * contain "_", because temp[1] is read directly. sdkId and type must be set before any branch
     * that saves.
     */
    public void updateRecord(Context context, int limit, long period, boolean add) {
        String record = getRecord();
        // temp[0] is the window start in milliseconds and temp[1] is the remaining count. An
        // unparsable count falls back to -1, which blocks further decrements.
        String[] temp = record.split("_");
        long time = ValueParser.toLong(temp[0]);
        int curCount = ValueParser.toIntOrDefault(temp[1], -1);

        // In add mode, limit and period are ignored. For the record "7000_3", the count drops to 2
        // and the record becomes "7000_2", which keeps the original time.
        if (add) {

            //<=0就不需要再累减了
            if (curCount <= 0) return;

            curCount = curCount - 1;

            // The record is saved before this.record changes, so an exception here leaves the
            // field untouched.
            ActivityHelper.saveFrequencyRecord(sdkId, type.getValue(), context.getApplicationContext(), time, curCount);

            record = time + "_" + curCount;

        } else if (limit == -1) {

            // A limit of -1 clears the record back to the default, both in storage and in memory.
            ActivityHelper.saveFrequencyRecord(sdkId, type.getValue(), context.getApplicationContext(), 0L, -1);

            record = "0_-1";

        } else {

            // Otherwise a new record starts at the current time, but only once curTime - period
            // exceeds the stored time. For example, stored time 5000, period 1000 and curTime
            // 7000 give 6000 > 5000, so the record becomes "7000_<limit>".
            Date da = new Date();
            // Date.getTime gives epoch milliseconds, so period and the stored time are compared in
            // milliseconds.
            long curTime = da.getTime();

            //距离上次时间未超过记录中的时长就不再记录
            if ((curTime - period) <= time) return;

            // The count is reset to the full limit, with the current time as the new window start.
            ActivityHelper.saveFrequencyRecord(sdkId, type.getValue(), context.getApplicationContext(), curTime, limit);

            record = curTime + "_" + limit;
        }

        // Each early return skips this line, which leaves the field as it was.
        this.record = record;
    }
}
