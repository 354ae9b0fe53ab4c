// Stand-in for the voice-reading ad SDK: its ad page, run by the in-tree base class; holds the views and state that class fills.
package com.meltara.speech.voicereadsdk.ui.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.meltara.speech.adapter.RewardListAdapter;
import com.meltara.speech.reading.AdDetailBaseActivity;

import java.util.ArrayList;
import java.util.List;

public class SpeechVoiceMallActivity extends AdDetailBaseActivity {
    public View rootLayout, packageView, mallRewardView, adInfoLayout, adTagView, readLayout, bgImage, adContentMaskText,
            sloganGuideLayout, sloganLeftIcon, sloganCenterIcon, sloganRightIcon;
    public TextView adContentTextView, adDetailTipView, mallTitleView, mallSubtitleView, mallRewardTipView;
    public ImageView mallIconView;
    public RecyclerView rewardRecyclerView;
    public Object videoDownloadHelper;
    public RewardListAdapter rewardAdapter;
    public List rewardItems = new ArrayList();
}
