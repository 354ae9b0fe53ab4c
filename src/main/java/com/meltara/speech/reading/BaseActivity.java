/*
 * Base activity for the SDK screens. On create it gives the voice manager the application context,
 * locks portrait on every API level except Android 8.0 (API 26), and pushes itself onto a shared
 * activity stack; onDestroy removes it from that stack. It also tracks whether it is resumed and
 * drains queued runnables on each resume.
 */
package com.meltara.speech.reading;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;

import androidx.annotation.Nullable;

import sdk.speech.internal.util.ActivityStack;

import com.meltara.speech.voicereadsdk.entrance.SpeechVoiceManager;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class BaseActivity extends Activity {
    /**
     * 当前Activity是否是处于Resumed状态
     */
    public boolean resumed = false;
    // 在 onResume 时依次执行并移除的任务
    public List<Runnable> pendingRunnables = new ArrayList<>();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SpeechVoiceManager.getVoiceManager().ensureContext(getApplicationContext());
        if (Build.VERSION.SDK_INT != Build.VERSION_CODES.O)
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT); // 竖屏
        ActivityStack.Holder.INSTANCE.activities.push(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ActivityStack.Holder.INSTANCE.activities.remove(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        resumed = false;
    }

    @Override
    public void onResume() {
        super.onResume();
        resumed = true;

        // Each runnable is removed before it runs, so it runs at most once even if it throws.
        Iterator<Runnable> runnableIterator = pendingRunnables.iterator();
        while (runnableIterator.hasNext()) {
            Runnable runnable = runnableIterator.next();
            runnableIterator.remove();
            runnable.run();
        }
    }
}
