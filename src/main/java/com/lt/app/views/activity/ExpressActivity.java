/*
 * Shows shipment tracking for one order. initViews() reads the order id from the intent, asks the
 * server for that order's express record, and fills the company icon, tracking number, company
 * name and progress list from it. The copy button puts the displayed tracking number on the
 * clipboard.
 */
package com.lt.app.views.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.net.http.ApiClient;
import app.net.http.callback.ResultCallback;
import app.ui.support.UiUtils;

import com.bumptech.glide.Glide;

import com.lt.app.R;
import com.lt.app.base.BaseActivity;
import com.lt.app.data.ResponseResult;
import com.lt.app.data.res.ExpressVO;
import com.lt.app.views.adapter.ExpressListAdapter;

public class ExpressActivity extends BaseActivity implements View.OnClickListener {
    public ImageView companyIcon;
    public TextView expressNoText, expressCompanyText;
    public RecyclerView progressList;
    public Long orderId;

    @Override
    public int getLayoutId() {
        return R.layout.activity_express;
    }

    @Override
    public void initViews() {
        // Uses 0 when no order id extra is present.
        orderId = getIntent().getLongExtra("orderId", 0);
        progressList = findViewById(R.id.recycler_view);
        expressNoText = findViewById(R.id.express_no);
        expressCompanyText = findViewById(R.id.name_label);
        companyIcon = findViewById(R.id.company_icon);
        findViewById(R.id.copy_btn).setOnClickListener(this);
        findViewById(R.id.back).setOnClickListener(this);

        ApiClient.execute(ApiClient.getApi().getExpress(orderId), new ResultCallback<ExpressVO>() {
            @Override
            public void onResponse(ResponseResult<ExpressVO> result) {
                if (result == null) return;
                // Only a 200 response fills the screen; a null result, another status or an error
                // leaves it unfilled.
                if (result.status == 200) {
                    ExpressVO expressVO = result.data;
                    progressList.setAdapter(new ExpressListAdapter(expressVO.progress));
                    Glide.with(self).load(expressVO.expressCompanyIcon).into(companyIcon);
                    expressNoText.setText(expressVO.expressNo);
                    expressCompanyText.setText(expressVO.expressCompanyName);
                }
            }

            @Override
            public void onError() {

            }
        });
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                onBackPressed();
                break;
            case R.id.copy_btn:
                // Copies whatever the label currently shows, which is empty until the tracking
                // record loads.
                UiUtils.copyToClipboard(this, expressNoText.getText().toString());
                break;
        }
    }

    /**
     * Passes orderId as the "orderId" extra that initViews() reads.
     */
    public static void start(Context context, Long orderId) {
        Intent i = new Intent(context, ExpressActivity.class);
        i.putExtra("orderId", orderId);
        context.startActivity(i);
    }
}
