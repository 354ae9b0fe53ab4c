package com.lt.app.views.activity;

import android.view.LayoutInflater;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.ad.util.ToastUtils;
import app.net.http.ApiClient;
import app.net.http.callback.ResultCallback;

import com.lt.app.R;
import com.lt.app.base.BaseActivity;
import com.lt.app.data.Paged;
import com.lt.app.data.ResponseResult;
import com.lt.app.data.res.Team;
import com.lt.app.ui.loadmore.CustomLoadMoreView;
import com.lt.app.views.adapter.TeamAdapter;

import java.util.List;

/**
 * The user's team, paged 20 at a time, with pull-to-refresh and load-more.
 */
public class TeamActivity extends BaseActivity {
    public RecyclerView recyclerView;
    public SwipeRefreshLayout refreshLayout;
    public TeamAdapter adapter;
    public int page;
    public boolean loading;

    @Override
    public int getLayoutId() {
        return R.layout.activity_team;
    }

    @Override
    public void initViews() {
        findViewById(R.id.back_view).setOnClickListener(v -> onBackPressed());
        recyclerView = findViewById(R.id.recycler_view);
        adapter = new TeamAdapter();
        adapter.setLoadMoreView(new CustomLoadMoreView());
        adapter.setOnLoadMoreListener(() -> loadData(false), recyclerView);
        adapter.setEmptyView(LayoutInflater.from(this).inflate(R.layout.item_empty_view, null));
        recyclerView.setAdapter(adapter);

        refreshLayout = findViewById(R.id.swipe_refresh_layout);
        refreshLayout.setColorSchemeResources(R.color.colorPrimaryDark, R.color.colorAccent, R.color.colorPrimary);
        refreshLayout.setOnRefreshListener(() -> loadData(true));
        loadData(true);
    }

    public final void loadData(boolean refresh) {
        if (loading) {
            return;
        }
        page = refresh ? 1 : page + 1;
        loading = true;
        ApiClient.execute(ApiClient.getApi().getTeamList(page), new ResultCallback<Paged<Team>>() {
            @Override
            public void onResponse(ResponseResult<Paged<Team>> result) {
                loading = false;
                refreshLayout.setRefreshing(false);
                if (result.status != 200) {
                    adapter.loadMoreFail();
                    ToastUtils.showShort(result.message);
                    return;
                }
                if (result.data == null) {
                    return;
                }
                List<Team> list = result.data.list;
                if (refresh) {
                    adapter.setNewData(list);
                } else {
                    adapter.addData(list);
                }
                if (list.size() < 20) {
                    adapter.loadMoreEnd(false);
                } else {
                    adapter.loadMoreComplete();
                }
            }

            @Override
            public void onError() {
                loading = false;
                refreshLayout.setRefreshing(false);
                if (!refresh) {
                    adapter.loadMoreFail();
                }
            }
        });
    }
}
