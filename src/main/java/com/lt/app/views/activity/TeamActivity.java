package com.lt.app.views.activity;

import app.net.http.ApiClient;

import com.lt.app.R;
import com.lt.app.base.PagedListActivity;
import com.lt.app.data.Paged;
import com.lt.app.data.ResponseResult;
import com.lt.app.data.res.Team;
import com.lt.app.views.adapter.TeamAdapter;

import rx.Observable;

/**
 * The user's team, paged, opened from SettingActivity.
 */
public class TeamActivity extends PagedListActivity<Team> {

    @Override
    public int getLayoutId() {
        return R.layout.activity_team;
    }

    @Override
    public void initViews() {
        findViewById(R.id.back_view).setOnClickListener(v -> onBackPressed());
        bind(new TeamAdapter(), R.layout.item_empty_view, R.color.colorPrimaryDark, R.color.colorAccent, R.color.colorPrimary);
    }

    @Override
    public Observable<ResponseResult<Paged<Team>>> request(int page) {
        return ApiClient.getApi().getTeamList(page);
    }
}
