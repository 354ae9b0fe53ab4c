/*
 * Loads the user's task list from the server into a RecyclerView and reloads it on
 * swipe-to-refresh. Each successful load builds a new TaskListAdapter from the response and
 * replaces the previous one. An empty-state layout is set on every new adapter.
 */
package com.lt.app.views.activity;

import android.view.LayoutInflater;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.net.http.ApiClient;
import app.net.http.callback.ResultCallback;

import com.lt.app.R;
import com.lt.app.base.BaseActivity;
import com.lt.app.data.ResponseResult;
import com.lt.app.data.res.UserTask;
import com.lt.app.views.adapter.TaskListAdapter;

import java.util.List;

public class TaskListActivity extends BaseActivity implements View.OnClickListener {
    public RecyclerView taskList;

    public SwipeRefreshLayout refreshLayout;

    @Override
    public int getLayoutId() {
        return R.layout.activity_task_list;
    }

    @Override
    public void initViews() {
        findViewById(R.id.header_back).setOnClickListener(this);
        taskList = findViewById(R.id.task_list_list);

        refreshLayout = findViewById(R.id.task_list_refresh_layout);
        refreshLayout.setColorSchemeResources(
                R.color.colorPrimary,
                R.color.colorPrimaryDark,
                R.color.colorAccent);
        // A pull to refresh goes through refreshTasks, which repeats loadTasks.
        refreshLayout.setOnRefreshListener(() -> refreshTasks());

        // The first load runs without the refresh spinner, and isRefreshing is checked before it
        // is stopped.
        loadTasks();
    }

    private void refreshTasks() {
        loadTasks();
    }

    public final void loadTasks() {
        ApiClient.execute(ApiClient.getApi().getTaskList(), new ResultCallback<List<UserTask>>() {
            @Override
            public void onResponse(ResponseResult<List<UserTask>> result) {
                // The spinner is stopped first in both callbacks, so it ends on success, on an
                // error status and on a failed request.
                if (refreshLayout.isRefreshing()) {
                    refreshLayout.setRefreshing(false);
                }

                // On a status other than 200 the previous adapter stays in place and no message is
                // shown.
                if (result.status == 200) {
                    TaskListAdapter adapter = new TaskListAdapter(result.data);
                    adapter.setEmptyView(LayoutInflater.from(TaskListActivity.this).inflate(
                            R.layout.item_goods_empty_layout, null));
                    taskList.setAdapter(adapter);
                }
            }

            @Override
            public void onError() {
                if (refreshLayout.isRefreshing()) {
                    refreshLayout.setRefreshing(false);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.header_back) {
            onBackPressed();
        }
    }
}
