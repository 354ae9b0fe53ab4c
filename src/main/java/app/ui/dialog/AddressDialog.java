/*
 * Shows a full-screen list of the user's addresses, reports the one tapped to an
 * AddressSelectListener, then closes. setAddresses may be called before or after the dialog is
 * shown: refreshList does nothing until onCreate has found the RecyclerView, and onCreate calls it
 * once itself. When the list is empty, the adapter's empty view offers a button that opens
 * AddressListActivity.
 */
package app.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.lt.app.data.res.UserAddress;
import com.lt.app.views.activity.AddressListActivity;
import com.lt.app.views.adapter.ProductAddressAdapter;

import java.util.List;

public class AddressDialog extends Dialog implements View.OnClickListener {
    public AddressSelectListener listener;
    public RecyclerView recyclerView;
    public List<UserAddress> addresses;
    public ProductAddressAdapter adapter;
    public ImageView closeButton;
    public View cancelButton;

    /**
     * Id handed to each adapter that refreshList builds, so that adapter can mark the current
     * address.
     */
    public Long selectedId;

    public interface AddressSelectListener {
        void onAddressSelected(UserAddress address);
    }

    public AddressDialog(@NonNull Context context, AddressSelectListener listener) {
        super(context, 2131820771);
        this.listener = listener;
    }

    public void setAddresses(List<UserAddress> addresses) {
        this.addresses = addresses;
        refreshList();
    }

    /**
     * Builds a new adapter on every call instead of updating the old one, so the selected id, the
     * empty view and the item click handler are all set up again each time.
     */
    public void refreshList() {
        if (recyclerView != null) {
            adapter = new ProductAddressAdapter(addresses);
            adapter.setSelectedId(selectedId);
            // Empty view that leads to the address list
            View newAddressView = LayoutInflater.from(getContext()).inflate(2131427840, null);
            newAddressView.findViewById(2131232491).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AddressListActivity.start(getContext());
                }
            });
            adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    // The row is marked selected on the adapter first, then the listener gets the
                    // address and the dialog closes.
                    UserAddress address = AddressDialog.this.adapter.getItem(position);
                    AddressDialog.this.adapter.setSelectedId(address.id);
                    listener.onAddressSelected(address);
                    dismiss();
                }
            });
            adapter.setEmptyView(newAddressView);
            recyclerView.setAdapter(adapter);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // These are the ids bound to cancelButton and closeButton in onCreate; both close the
            // dialog without notifying the listener.
            case 2131232601:
            case 2131231028:
                dismiss();
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(2131427407);
        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = ViewGroup.LayoutParams.MATCH_PARENT;
        window.setAttributes(params);
        recyclerView = findViewById(2131232251);
        closeButton = findViewById(2131231028);
        cancelButton = findViewById(2131232601);
        closeButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        // Picks up any addresses that were set before the views existed.
        refreshList();
    }
}
