/*
 * Plain-JVM checks of the values the data classes derive from their fields, and of the ad SDK's
 * parse and hex helpers. Only resource ids come from Android.
 */
package com.lt.app.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.lt.app.R;
import com.lt.app.data.res.Order;
import com.lt.app.data.res.UserInfo;
import com.lt.app.data.res.UserTask;

import org.junit.Test;

import app.ad.util.DeviceUtils;
import app.ad.util.ValueParser;

/** The rules the data classes and the ad SDK's value helpers hold. */
public class DataRulesTest {

    @Test
    public void pageMaxRoundsUpAPartialPage() {
        Paged<Object> paged = new Paged<>();
        paged.pageSize = 10;
        paged.total = 25;
        // 25 rows at 10 per page is 2.5 pages, rounded up to 3. An exact 20 gives 2 and a total of
        // 0 gives 0.
        assertEquals(3, paged.pageMax());
        paged.total = 20;
        assertEquals(2, paged.pageMax());
        paged.total = 0;
        assertEquals(0, paged.pageMax());
    }

    @Test
    public void payWayAndGenderNames() {
        Order order = new Order();
        order.payWay = 3;
        assertEquals("支付宝", order.payWayName());
        order.payWay = 2;
        assertEquals("微信", order.payWayName());
        order.payWay = 1;
        // Pay way codes other than 2 and 3 fall back to the unknown name.
        assertEquals("未知", order.payWayName());

        UserInfo user = new UserInfo();
        // An unset gender counts as unknown, as 0 does. 1 and 2 map to two different names.
        assertEquals("未知", user.sex());
        user.gender = 0;
        assertEquals("未知", user.sex());
        user.gender = 1;
        assertEquals("女", user.sex());
        user.gender = 2;
        assertEquals("男", user.sex());
    }

    @Test
    public void taskPercentRoundsDownAndGuardsZero() {
        UserTask task = new UserTask();
        task.times = 1;
        task.limits = 3;
        // 1 of 3 is 33.333…%, cut down to two places as 33.33%.
        assertEquals("33.33%", task.percent());
        task.times = 2;
        // A zero limit gives 0.00% instead of dividing by zero.
        task.limits = 0;
        assertEquals("0.00%", task.percent());
    }

    @Test
    public void taskStatusColourAndText() {
        UserTask task = new UserTask();
        task.status = 0;
        assertEquals(R.color.task_locked, task.statusColor());
        assertEquals("锁定中", task.statusText());
        task.status = 1;
        assertEquals(R.color.task_started, task.statusColor());
        assertEquals("已开始", task.statusText());
        task.status = 2;
        assertEquals(R.color.c_gray, task.statusColor());
        assertEquals("已结束", task.statusText());
    }

    @Test
    public void valueParserFallsBackOnBadInput() {
        assertTrue(ValueParser.toBoolean("TRUE"));
        // TRUE in capitals is accepted, but 1 is not read as true.
        assertFalse(ValueParser.toBoolean("1"));
        assertFalse(ValueParser.toBoolean(null));
        assertEquals(Integer.valueOf(12), ValueParser.toInteger("12"));
        // Text that is not a whole number, null included, parses to 0 rather than throwing.
        assertEquals(Integer.valueOf(0), ValueParser.toInteger("12.5"));
        assertEquals(Integer.valueOf(0), ValueParser.toInteger(null));
        assertEquals(7L, ValueParser.toLong("7"));
        assertEquals(0L, ValueParser.toLong("x"));
        // An empty value takes the default.
        assertEquals("d", ValueParser.valueOrDefault("", "d"));
        assertEquals("v", ValueParser.valueOrDefault("v", "d"));
    }

    @Test
    public void hexIsUpperCaseTwoDigitsPerByte() {
        // 0, 10 and -1 become 00, 0A and FF. Each byte is two upper-case digits, and the negative
        // byte is read as unsigned.
        assertEquals("000AFF", DeviceUtils.bytesToHex(new byte[]{0, 10, -1}));
        // The digest is 20 bytes, as a SHA-1 digest is, so its hex form is 40 characters.
        assertEquals(40, DeviceUtils.bytesToHex(DeviceUtils.sha1("abc")).length());
    }
}
