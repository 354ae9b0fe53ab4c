/*
 * Lists notices by title and creation time, one row each; it starts empty and callers feed data
 * through the base adapter.
 */
package com.lt.app.views.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lt.app.R;
import com.lt.app.data.res.Notice;

public class NoticeAdapter extends BaseQuickAdapter<Notice, BaseViewHolder> {

    public NoticeAdapter() {
        super(R.layout.layout_notice_item);
    }

    @Override
    public void convert(BaseViewHolder helper, Notice item) {
        helper.setText(R.id.title, item.title);
        helper.setText(R.id.time, item.createTime);
    }
}
