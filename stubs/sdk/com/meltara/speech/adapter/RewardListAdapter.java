// Stand-in for the voice-reading ad SDK: the page's reward list, one text row per reward.
package com.meltara.speech.adapter;

import com.meltara.speech.reading.BaseListAdapter;

import java.util.List;

public class RewardListAdapter extends BaseListAdapter<String> {

    /** Keeps the caller's list, so refilling it and notifying shows the new rewards. */
    public RewardListAdapter(List<String> rewards) {
        super(android.R.layout.simple_list_item_1);
        items = rewards;
    }

    @Override
    public void bindItem(ViewHolder viewHolder, String item) {
        viewHolder.setText(android.R.id.text1, item);
    }
}
