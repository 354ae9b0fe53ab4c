package app.ad;

import android.content.Context;

import app.ad.util.ValueParser;
import ad.mediation.loader.util.ActivityHelper;

import com.mirinor.qb_lib.enums.AdType;

import java.util.Date;

public class FrequencyCap {

    public String slot;
    /**
     * Record format is "<time>_<count>". "0_-1" is the reset state, with time 0 and count -1.
     */
    public String record = "0_-1";
    public Boolean ready;
    public Integer limit;
    public AdType type;

    public int showCount;
    public int requestCount;
    public int loadCount;
    public int frequency;

    public int delay;
    public int interval;

    public int sequence;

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

    public Boolean getReady() {
        return ready;
    }

    public void setReady(Boolean ready) {
        this.ready = ready;
    }

    public Integer getLimit() {
        return limit;
    }

    public void setLimit(Integer limit) {
        this.limit = limit;
    }

    public AdType getType() {
        return type;
    }

    public void setType(AdType type) {
        this.type = type;
    }

    public int getShowCount() {
        return showCount;
    }

    public void setShowCount(int showCount) {
        this.showCount = showCount;
    }

    public int getRequestCount() {
        return requestCount;
    }

    public void setRequestCount(int requestCount) {
        this.requestCount = requestCount;
    }

    public int getLoadCount() {
        return loadCount;
    }

    public void setLoadCount(int loadCount) {
        this.loadCount = loadCount;
    }

    public int getFrequency() {
        return frequency;
    }

    public void setFrequency(int frequency) {
        this.frequency = frequency;
    }

    public int getSequence() {
        return sequence;
    }

    public void setSequence(int sequence) {
        this.sequence = sequence;
    }

    public int getInterval() {
        return interval;
    }

    public void setInterval(int interval) {
        this.interval = interval;
    }

    public int getDelay() {
        return delay;
    }

    public void setDelay(int delay) {
        this.delay = delay;
    }

    /**
     * Updates the record and stores it with ActivityHelper.saveFrequencyRecord. record must
     * contain "_", because temp[1] is read directly. limit and type must be set before any branch
     * that saves.
     */
    public void updateRecord(Context context, int frequency, long nowtime, boolean add) {
        String record = getRecord();
        String[] temp = record.split("_");
        long time = ValueParser.toLong(temp[0]);
        int curCount = ValueParser.toIntOrDefault(temp[1], -1);

        // add uses up one count, so "5000_3" becomes "5000_2". A count already at 0 or -1 leaves
        // the record unchanged.
        if (add) {

            //<=0就不需要再累减了
            if (curCount <= 0) return;

            curCount = curCount - 1;

            ActivityHelper.saveFrequencyRecord(limit, type.getValue(), context.getApplicationContext(), time, curCount);

            record = time + "_" + curCount;

        } else if (frequency == -1) {

            ActivityHelper.saveFrequencyRecord(limit, type.getValue(), context.getApplicationContext(), 0L, -1);

            record = "0_-1";

        } else {

            // Otherwise a new record starts at the current time, but only once curTime - nowtime
            // exceeds the stored time. For example, stored time 5000, nowtime 1000 and curTime
            // 7000 give 6000 > 5000, so the record becomes "7000_<frequency>".
            Date da = new Date();
            long curTime = da.getTime();

            //距离上次时间未超过记录中的时长就不再记录
            if ((curTime - nowtime) <= time) return;

            ActivityHelper.saveFrequencyRecord(limit, type.getValue(), context.getApplicationContext(), curTime, frequency);

            record = curTime + "_" + frequency;
        }

        // Reached only after a save above, so the in-memory record matches the stored one.
        this.record = record;
    }
}
