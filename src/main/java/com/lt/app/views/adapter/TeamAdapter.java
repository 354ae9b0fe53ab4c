/*
 * Binds each team member to a row with an auth icon, the starMobile text, an avatar, an amount
 * with a currency suffix, task status, creation time, valid count and level name. The constructor
 * passes no list, so rows appear only once the caller sets data.
 */
package com.lt.app.views.adapter;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lt.app.R;
import com.lt.app.data.res.Team;

public class TeamAdapter extends BaseQuickAdapter<Team, BaseViewHolder> {
    public TeamAdapter() {
        super(R.layout.item_team);
    }

    @Override
    public void convert(BaseViewHolder helper, Team item) {
        helper.setImageResource(R.id.icon_auth, item.isAuth ? R.drawable.ic_auth : R.drawable.ic_unauth);
        helper.setText(R.id.tx_mobile, item.starMobile);
        ImageView imageView = helper.getView(R.id.img_avatar);
        // The avatar is center-cropped, and the default user image stands in both while loading
        // and when loading fails; the ALL strategy keeps source and transformed images on disk.
        Glide.with(imageView)
                .load(item.avatar)
                .centerCrop()
                .placeholder(R.drawable.user_default)
                .error(R.drawable.user_default)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(imageView);

        helper.setText(R.id.tx_team_amount, item.amount + "元");

        // Statuses other than -1, 0 and 1 clear the text, so a recycled row shows no old status.
        if (item.taskStatus == -1) {
            helper.setText(R.id.tx_task_status, "没有任务");
        } else if (item.taskStatus == 0) {
            helper.setText(R.id.tx_task_status, "未看");
        } else if (item.taskStatus == 1) {
            helper.setText(R.id.tx_task_status, "已完成");
        } else {
            helper.setText(R.id.tx_task_status, "");
        }

        helper.setText(R.id.tx_create_time, item.createTime);
        // Prefixing the empty string turns the number into text, so setText gets a CharSequence
        // rather than an int that would be taken as a string resource id.
        helper.setText(R.id.tx_valid, "" + item.validNumber);

        helper.setText(R.id.tx_level, item.levelName);
    }
}
