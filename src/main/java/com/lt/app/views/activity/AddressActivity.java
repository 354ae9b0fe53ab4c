/*
 * Serves both adding and editing a shipping address. An address passed under the "data" extra
 * selects edit mode and prefills the form; without one the screen is in add mode. Saving sends an
 * AddressReq built from the form, and deleting sends the stored id. On status 200 either action
 * shows a toast, posts EVENT_UPDATE_ADDRESS and closes the screen. Any other status shows the
 * server message in a toast, while a null result or an error leaves the screen open with no
 * feedback.
 */
package com.lt.app.views.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import app.ui.dialog.CityPickerDialog;
import app.ui.support.TextUtil;
import app.ad.util.ToastUtils;
import shared.shop.core.event.bus.EventManager;
import app.net.http.ApiClient;
import app.net.http.callback.ResultCallback;

import com.lt.app.base.BaseActivity;
import com.lt.app.data.Constants;
import com.lt.app.data.ResponseResult;
import com.lt.app.data.req.AddressReq;
import com.lt.app.data.res.City;
import com.lt.app.data.res.UserAddress;
import com.lt.app.R;

public class AddressActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Passing a null address opens the screen in add mode.
     */
    public static void start(Context context, UserAddress address){
        Intent intent = new Intent(context, AddressActivity.class);
        intent.putExtra("data", address);
        context.startActivity(intent);
    }

    public UserAddress address;
    public TextView titleText;
    public EditText nameEdit;
    public EditText phoneEdit;
    public EditText detailsEdit;
    public TextView areaText;

    @Override
    public int getLayoutId() {
        return R.layout.activity_address;
    }

    @Override
    public void initViews() {
        titleText = findViewById(R.id.title_text);
        detailsEdit = findViewById(R.id.details_edit);
        phoneEdit = findViewById(R.id.phone_edit);
        nameEdit = findViewById(R.id.name_edit);
        areaText = findViewById(R.id.area_text);
        findViewById(R.id.back_btn).setOnClickListener(this);
        findViewById(R.id.confirm_btn).setOnClickListener(this);
        findViewById(R.id.delete_addr_btn).setOnClickListener(this);
        findViewById(R.id.area_btn).setOnClickListener(this);
        try {
            // A failed read is swallowed and leaves address null, which falls through to add mode
            // below.
            address = (UserAddress) getIntent().getSerializableExtra("data");
        } catch (Exception ignore){

        }
        if(address != null)
        {
            nameEdit.setText(address.name);
            phoneEdit.setText(address.phone);
            areaText.setText(address.area);
            detailsEdit.setText(address.details);
            titleText.setText("编辑收货人");
            // The delete button shows only when editing, since deleting needs an existing id.
            findViewById(R.id.delete_addr_btn).setVisibility(View.VISIBLE);
        }
        else {
            titleText.setText("添加收货人");
            findViewById(R.id.delete_addr_btn).setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.back_btn:
                onBackPressed();
                break;

            case R.id.area_btn:
                new CityPickerDialog(this, new CityPickerDialog.RegionSelectListener() {
                    @Override
                    public void onRegionSelected(City province, City city, City region) {
                        // Names are joined with no separator, so "A", "B" and "C" give "ABC"; this
                        // text is saved as area unchanged.
                        areaText.setText(province.name + city.name + region.name);
                    }
                }).show();
                break;

            case R.id.delete_addr_btn:
                deleteAddress();
                break;

            case R.id.confirm_btn:
                saveAddress();
                break;

            default:
                break;
        }
    }

    public final void saveAddress() {
        AddressReq addressReq = new AddressReq();
        if(address != null){
            // Only an edited address carries its id; a new one leaves id unset.
            addressReq.id = address.id;
        }
        // No field checks happen here; any rejection arrives as a non-200 status with its message.
        addressReq.phone = TextUtil.getTextOrEmpty(phoneEdit);
        addressReq.name = TextUtil.getTextOrEmpty(nameEdit);
        addressReq.area = areaText.getText().toString();
        // A new address is not the default; an edited one keeps its flag.
        addressReq.isDefault = address != null && Boolean.TRUE.equals(address.isDefault);
        addressReq.details = TextUtil.getTextOrEmpty(detailsEdit);
        ApiClient.execute(ApiClient.getApi().saveAddress(addressReq), new ResultCallback<String>() {
            @Override
            public void onResponse(ResponseResult<String> result) {
                // A null result ends silently, leaving the form and its input in place.
                if(result == null) return;
                if(result.status == 200){
                    //保存成功 - Toast
                    ToastUtils.showShort("操作成功");
                    // EVENT_UPDATE_ADDRESS tells AddressListActivity to reload its list.
                    EventManager.sendEvent(Constants.EVENT_UPDATE_ADDRESS);
                    // Closing only on success keeps the user's input on screen after a rejected
                    // save.
                    finish();
                } else {
                    ToastUtils.showShort(result.message);
                }
            }

            // Errors are ignored, so the user stays on the form with no message.
            @Override
            public void onError() {

            }
        });

    }

    public final void deleteAddress(){
        // Add mode has no id to delete; the button is hidden then, and this guard covers any other
        // caller.
        if(address == null) return;
        ApiClient.execute(ApiClient.getApi().deleteAddress(address.id), new ResultCallback<String>() {
            @Override
            public void onResponse(ResponseResult<String> result) {
                if(result == null) return;
                if(result.status == 200){
                    ToastUtils.showShort("操作成功");
                    // Same event as after saving, so the list drops the deleted row.
                    EventManager.sendEvent(Constants.EVENT_UPDATE_ADDRESS);
                    // Closes only after the deletion succeeds; otherwise the address stays open
                    // for another try.
                    finish();
                } else {
                    ToastUtils.showShort(result.message);
                }
            }

            @Override
            public void onError() {

            }
        });
    }
}
