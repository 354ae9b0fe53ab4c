package com.lt.app.views.activity;

import app.net.http.ApiClient;

import com.lt.app.R;
import com.lt.app.base.PagedListActivity;
import com.lt.app.data.Paged;
import com.lt.app.data.ResponseResult;
import com.lt.app.data.res.Withdraw;
import com.lt.app.views.adapter.WithdrawAdapter;

import rx.Observable;

/**
 * Paged withdraw records, opened from AssetActivity.
 */
public class WithdrawActivity extends PagedListActivity<Withdraw> {

    @Override
    public int getLayoutId() {
        return R.layout.activity_withdraw;
    }

    @Override
    public void initViews() {
        findViewById(R.id.back).setOnClickListener(v -> onBackPressed());
        bind(new WithdrawAdapter(), R.layout.view_empty, R.color.colorPrimary, R.color.colorAccent, R.color.red);
    }

    @Override
    public Observable<ResponseResult<Paged<Withdraw>>> request(int page) {
        return ApiClient.getApi().getWithdrawList(page);
    }
}
