/*
 * Lists product attributes, one row per Attr, each holding a nested wrapping list of that
 * attribute's values drawn by SkuValAdapter. Every bind builds a fresh layout manager and value
 * adapter for the row, so the selection mark lives in that inner adapter and starts at its first
 * value. A tap on a value moves the mark and passes the tapped AttrVal to the listener given
 * through setListener.
 */
package com.lt.app.views.adapter;

import android.view.View;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.android.flexbox.FlexDirection;
import com.google.android.flexbox.FlexWrap;
import com.google.android.flexbox.FlexboxLayoutManager;
import com.google.android.flexbox.JustifyContent;
import com.lt.app.R;
import com.lt.app.data.res.Attr;
import com.lt.app.data.res.AttrVal;

import java.util.List;

public class SkuAttrAdapter extends BaseQuickAdapter<Attr, BaseViewHolder> {
    public OnAttrValSelectedListener listener;

    public SkuAttrAdapter(@Nullable List<Attr> data) {
        super(R.layout.item_module_sku, data);
    }

    @Override
    public void convert(BaseViewHolder helper, Attr item) {
        RecyclerView recyclerView = helper.getView(R.id.rv_sku_val);

        helper.setText(R.id.tx_sku_name, item.name);

        // Row direction with wrapping lets value chips flow onto further lines when they overflow
        // the width.
        FlexboxLayoutManager manager = new FlexboxLayoutManager(mContext);
        manager.setFlexDirection(FlexDirection.ROW);
        manager.setFlexWrap(FlexWrap.WRAP);
        manager.setJustifyContent(JustifyContent.FLEX_START);
        recyclerView.setLayoutManager(manager);

        SkuValAdapter adapter = new SkuValAdapter(item.val);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter quickAdapter, View view, int position) {
                // The mark moves and the chips redraw before the listener acts on the chosen
                // value.
                adapter.setSelectedPosition(position);
                // 通知选Ok
                listener.onAttrValSelected(adapter.getItem(position));
            }
        });
    }

    public void setListener(OnAttrValSelectedListener listener) {
        this.listener = listener;
    }

    public interface OnAttrValSelectedListener {
        void onAttrValSelected(AttrVal attrVal);
    }
}
