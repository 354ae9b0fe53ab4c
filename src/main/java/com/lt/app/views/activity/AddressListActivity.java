/*
 * Lists the user's shipping addresses. A boolean passed under "data" decides whether a tap opens
 * an address for editing or returns it as a pick. In pick mode a tap posts an EVENT_SELECT_ADDRESS
 * message holding the address and closes the screen. The list loads once on open, again on
 * pull-to-refresh, and 500 ms after any EVENT_UPDATE_ADDRESS reaches onEvent. Every successful
 * load replaces the adapter.
 */
package com.lt.app.views.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import shared.shop.core.event.bus.EventManager;
import app.net.http.ApiClient;
import app.net.http.callback.ResultCallback;
import com.squareup.otto.Subscribe;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.lt.app.base.BaseActivity;
import com.lt.app.data.Constants;
import com.lt.app.data.ResponseResult;
import com.lt.app.data.res.UserAddress;
import com.lt.app.views.adapter.AddressAdapter;
import com.lt.app.R;

import java.util.List;

public class AddressListActivity extends BaseActivity implements View.OnClickListener {

    public static void start(Context context){
        // Plain listing mode, where taps open the address editor.
        startWithMode(context, false);
    }

    public static void startWithMode(Context context, boolean pick){
        Intent intent = new Intent(context, AddressListActivity.class);
        intent.putExtra("data", pick);
        context.startActivity(intent);
    }

    public boolean pickMode;
    /**
     * Receives a new adapter on every successful load.
     */
    public RecyclerView recyclerView;
    /**
     * Pull-to-refresh target; it simply reloads.
     */
    private void refresh(){
        loadAddresses();
    }

    public final void loadAddresses(){
        ApiClient.execute(ApiClient.getApi().getAddressList(), new ResultCallback<List<UserAddress>>() {
            @Override
            public void onResponse(ResponseResult<List<UserAddress>> result) {
                // The spinner is stopped in both the response and the error callback, so a
                // pull-to-refresh ends either way.
                if(refreshLayout.isRefreshing()){
                    refreshLayout.setRefreshing(false);
                }
                // Any other status keeps the adapter and the rows already on screen.
                if(result.status == 200){
                    AddressAdapter addressAdapter = new AddressAdapter(result.data);
                    addressAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                        @Override
                        public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                            // The item is read from this load's adapter, matching what is
                            // displayed.
                            UserAddress userAddress = addressAdapter.getItem(position);
                            if(pickMode){
                                // EVENT_SELECT_ADDRESS carries the picked address under the
                                // bundle's "data" key.
                                Message msg = Message.obtain();
                                msg.what = Constants.EVENT_SELECT_ADDRESS;
                                Bundle bundle = new Bundle();
                                bundle.putSerializable("data", userAddress);
                                msg.setData(bundle);
                                EventManager.getInstance().post(msg);
                                // Closes after posting so the pick ends the list screen.
                                finish();
                            } else {
                                AddressActivity.start(AddressListActivity.this, userAddress);
                            }
                        }
                    });
                    //设置无数据视图
                    View emptyView = LayoutInflater.from(AddressListActivity.this).inflate(R.layout.layout_address_empty_view, null);
                    emptyView.findViewById(R.id.add_address_btn)
                            .setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    navigateTo(AddressActivity.class);
                                }
                            });
                    // The adapter shows this view when it has no rows; its button opens
                    // AddressActivity without an address, so the editor starts in add mode.
                    addressAdapter.setEmptyView(emptyView);

                    //设置适配器
                    recyclerView.setAdapter(addressAdapter);
                    //设置视图
                    if(result.data != null && result.data.size() > 0){
                        // The bottom add button shows only when at least one address exists; with
                        // none, the empty view's button takes its place.
                        findViewById(R.id.add_btn_container).setVisibility(View.VISIBLE);
                    } else {
                        findViewById(R.id.add_btn_container).setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void onError() {
                // A failed load leaves the current list unchanged and only ends the refresh
                // spinner.
                if(refreshLayout.isRefreshing()){
                    refreshLayout.setRefreshing(false);
                }
            }
        });
    }

    /**
     * Both load callbacks use this field, so initViews assigns it before the first load.
     */
    public SwipeRefreshLayout refreshLayout;
    @Override
    public int getLayoutId() {
        return R.layout.activity_address_list;
    }

    @Override
    public boolean isEventBusEnabled() {
        // onEvent below relies on this screen being registered with the event bus.
        return true;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.back_btn:
                onBackPressed();
                break;

            case R.id.confirm_btn://添加新的地址
                // Opens AddressActivity with no address, so it starts in add mode.
                navigateTo(AddressActivity.class);
                break;
        }
    }

    @Subscribe
    public void onEvent(Message msg){
        //收到消息
        if(msg == null) return;
        // EVENT_UPDATE_ADDRESS is posted by AddressActivity after a save or delete.
        if(msg.what == Constants.EVENT_UPDATE_ADDRESS){//地址列表更新事件
            // Posting to the main looper runs the reload on the UI thread whatever thread
            // delivered the event; each event schedules its own reload 500 ms later.
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    loadAddresses();
                }
            }, 500);
        }

    }

    @Override
    public void initViews() {
        //是否选择模式
        pickMode = getIntent().getBooleanExtra("data", false);
        // Views are looked up before loadAddresses runs, since its callbacks use refreshLayout and
        // recyclerView.
        recyclerView = findViewById(R.id.address_recycler_view);
        refreshLayout = findViewById(R.id.refreshLayout);
        refreshLayout.setColorSchemeResources(R.color.c_refresh_blue, R.color.c_orange, R.color.c_deep_orange);
        // this::refresh hooks the swipe gesture to loadAddresses.
        refreshLayout.setOnRefreshListener(this::refresh);
        // Loads once on open; later loads come from pull-to-refresh or EVENT_UPDATE_ADDRESS.
        loadAddresses();
        findViewById(R.id.back_btn).setOnClickListener(this);
        findViewById(R.id.confirm_btn).setOnClickListener(this);
    }
}
