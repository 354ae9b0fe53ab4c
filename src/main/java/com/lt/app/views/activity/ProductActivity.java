/*
 * Shows one product, fetched by the id in the intent, and lets the user pick one value for each
 * SKU attribute. The user can then add the matching SKU to the cart, or create a one-item order
 * and go on to payment. Loading the product fills the image pager, the price views, the name, the
 * HTML details and the attribute list. Each attribute choice goes into attrMap, and updateSku
 * builds a sorted id key from it to find the matching SKU. A slide-in action panel with a dimming
 * mask holds the SKU picker. The address dialog is built on the first successful address load, and
 * event-bus messages reload addresses after a login or an edit.
 */
package com.lt.app.views.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import app.callback.StopCallback;
import app.manager.ImageLoader;
import app.manager.UserManager;
import app.ad.util.ToastUtils;
import app.ui.support.SlideAnimator;
import app.ui.support.TextUtil;
import app.ui.support.UpdateUtil;
import app.ui.dialog.AddressDialog;
import app.net.http.callback.ResultCallback;
import app.net.http.ApiClient;
import com.squareup.otto.Subscribe;

import com.lt.app.R;
import com.lt.app.base.BaseActivity;
import com.lt.app.data.Constants;
import com.lt.app.data.ResponseResult;
import com.lt.app.data.req.CartReq;
import com.lt.app.data.req.CreateOrder;
import com.lt.app.data.req.CreateOrderReq;
import com.lt.app.data.res.Attr;
import com.lt.app.data.res.AttrVal;
import com.lt.app.data.res.Product;
import com.lt.app.data.res.Sku;
import com.lt.app.data.res.UserAddress;
import com.lt.app.views.adapter.ProductImageAdapter;
import com.lt.app.views.adapter.SkuAttrAdapter;
import com.lt.app.views.widget.CartNumber;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ProductActivity extends BaseActivity implements View.OnClickListener {
    public RecyclerView attrRecycler;
    /**
     * Read from the PRODUCT_ID extra in initViews; it is 0 when the extra is absent, and it is
     * sent as it is in the product request.
     */
    public int productId;
    public ViewPager imagePager;
    public WebView detailWebView;
    public CartNumber numberButton;
    public TextView priceText, originalPriceText, pointsText, nameText, skuPointsText,
            skuOriginalPriceText, skuPriceText, stockText, selectedAttrText, pageIndicator, addressText;
    public ImageView skuImage;
    public LinearLayout actionPanel;
    public Product product;
    /**
     * Set only by updateSku. It stays null until the chosen attribute values match a SKU, and the
     * cart and order actions check it before use.
     */
    public Sku selectedSku;
    public View maskView;
    /**
     * Keyed by attribute key id, so picking another value for the same attribute replaces the
     * earlier one. The map holds at most one value per attribute.
     */
    public Map<Long, AttrVal> attrMap = new HashMap<>();
    @Override
    public int getLayoutId() {
        return R.layout.act_product;
    }

    @Override
    public boolean isEventBusEnabled() {
        return true;
    }

    public static void start(Context context, Integer productId) {
        Intent intent = new Intent(context, ProductActivity.class);
        intent.putExtra("PRODUCT_ID", productId);
        context.startActivity(intent);
    }

    @Override
    public void initViews() {
        // Falls back to 0 if the intent carries no PRODUCT_ID extra.
        productId = getIntent().getIntExtra("PRODUCT_ID", 0);
        int width = UpdateUtil.getScreenWidth(this);
        skuPointsText = findViewById(R.id.sku_point_text);
        skuOriginalPriceText = findViewById(R.id.sku_original_price_text);
        pointsText = findViewById(R.id.point_text);
        originalPriceText = findViewById(R.id.original_price_text);
        stockText = findViewById(R.id.stock_text);
        imagePager = findViewById(R.id.image_pager);
        pageIndicator = findViewById(R.id.page_indicator_text);
        detailWebView = findViewById(R.id.detail_webview);
        priceText = findViewById(R.id.price_text);
        nameText = findViewById(R.id.product_name_text);
        attrRecycler = findViewById(R.id.attr_recycler_view);
        selectedAttrText = findViewById(R.id.selected_attr_text);
        skuPriceText = findViewById(R.id.sku_price_text);
        skuImage = findViewById(R.id.iv_sku);
        actionPanel = findViewById(R.id.action_panel);
        maskView = findViewById(R.id.mask_view);
        addressText = findViewById(R.id.address_text);
        numberButton = findViewById(R.id.btn_number);
        // Makes the image pager square by setting its height to the full screen width.
        ViewGroup.LayoutParams params = imagePager.getLayoutParams();
        params.height = width;
        imagePager.setLayoutParams(params);

        findViewById(R.id.btn_back).setOnClickListener(this);
        findViewById(R.id.btn_add_cart).setOnClickListener(this);
        findViewById(R.id.btn_buy).setOnClickListener(this);
        findViewById(R.id.place_order_button).setOnClickListener(this);
        findViewById(R.id.tv_close).setOnClickListener(this);
        findViewById(R.id.address_le).setOnClickListener(this);
        maskView.setOnClickListener(this);
        actionPanel.setOnClickListener(this);

        imagePager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Pager positions start at zero, so the first page shows as 1/N.
                pageIndicator.setText(position + 1 + "/" + imagePager.getAdapter().getCount());
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // Both requests start at once and finish on their own; nothing here orders their
        // callbacks.
        loadProduct();
        loadAddresses();
    }

    public final void loadProduct() {
        ApiClient.execute(ApiClient.getApi().getProduct(productId), new ResultCallback<Product>() {
            @Override
            public void onResponse(ResponseResult<Product> result) {
                // A null result leaves product unchanged and the screen unbound. bindProduct also
                // returns early if the data is null.
                if (result == null) return;
                product = result.data;
                bindProduct();
            }

            @Override
            public void onError() {

            }
        });
    }

    /**
     * Created once, on the first load whose status is 200. Later loads only replace its list, so
     * showAddressPicker does nothing until the first such load.
     */
    public AddressDialog addressPicker;
    /**
     * Set only when a non-null address is chosen in the dialog. createOrder will not send a
     * request while it is null.
     */
    public UserAddress address;

    public final void loadAddresses() {
        ApiClient.execute(ApiClient.getApi().getAddressList(), new ResultCallback<List<UserAddress>>() {
            @Override
            public void onResponse(ResponseResult<List<UserAddress>> result) {
                if (result.status == 200) {
                    if (addressPicker == null) {
                        addressPicker = new AddressDialog(ProductActivity.this, new AddressDialog.AddressSelectListener() {
                            @Override
                            public void onAddressSelected(UserAddress selected) {
                                if (selected != null) {
                                    address = selected;
                                    // Area and details are joined with no separator between them.
                                    addressText.setText(selected.area + selected.details);
                                }
                            }
                        });
                    }
                    // Runs on every 200 response, including reloads triggered by onEvent, so the
                    // dialog always shows the latest list.
                    addressPicker.setAddresses(result.data);
                }
            }

            @Override
            public void onError() {

            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_back:
                onBackPressed();
                break;

            case R.id.tv_close:
            case R.id.mask_view:
                hidePanel(false);
                break;

            case R.id.address_le:
                // When the login check fails, the click ends here; the same guard protects the
                // cart and order buttons.
                if (!UserManager.isLoggedIn(this)) return;
                showAddressPicker();
                break;

            case R.id.btn_buy:
                // The buy button only opens or closes the panel; the order itself is placed from
                // the panel's place-order button.
                togglePanel();
                break;

            case R.id.btn_add_cart:
                if (!UserManager.isLoggedIn(this)) return;
                addToCart();
                break;

            case R.id.place_order_button:
                if (!UserManager.isLoggedIn(this)) {
                    return;
                }
                createOrder();
                break;
        }
    }

    // An address change reloads the addresses after a short delay; a login reloads them at once
    @Subscribe
    public void onEvent(Message message) {
        if (message == null) return;
        int what = message.what;
        if (what == Constants.EVENT_UPDATE_ADDRESS) {
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    loadAddresses();
                }
            }, 500L);
        } else if (what == Constants.EVENT_LOGIN) {
            loadAddresses();
        }
    }

    /**
     * Returns true when it has sent the user to fill in something, so that the caller stops. A
     * missing SKU is handled first by toggling the panel. A missing address opens the dialog at
     * once if the panel is hidden; if the panel is showing, it first slides the panel away and
     * opens the dialog when the slide ends.
     */
    public final boolean promptForMissingOrderInfo() {
        if (selectedSku == null) {
            togglePanel();
            return true;
        }
        if (address == null) {
            if (actionPanel.getVisibility() == View.GONE) {
                showAddressPicker();
            } else {
                hidePanel(true);
            }
            return true;
        }
        return false;
    }

    /**
     * Does nothing if the panel is already GONE. In that case openAddressPicker has no effect, which
     * is why promptForMissingOrderInfo opens the picker itself in that branch.
     */
    public final void hidePanel(boolean openAddressPicker) {
        if (actionPanel.getVisibility() == View.GONE) return;
        // The mask is hidden only after the slide animation has finished.
        SlideAnimator.hideBySlide(actionPanel, new StopCallback() {
            @Override
            public void onStop() {
                maskView.setVisibility(View.GONE);
                if (openAddressPicker) showAddressPicker();
            }

            @Override
            public void onStart() {

            }
        });
    }

    public final void createOrder() {
        if (promptForMissingOrderInfo()) return;

        // The order always holds exactly one entry, built from the selected SKU and the quantity
        // widget. Its cartId is fixed at 0 and its note is empty.
        CreateOrderReq req = new CreateOrderReq();
        req.addressId = address.id;
        List<CreateOrderReq.Sku> skuList = new ArrayList<>();
        CreateOrderReq.Sku sku = new CreateOrderReq.Sku();
        sku.cartId = 0L;
        sku.skuId = selectedSku.id;
        sku.num = numberButton.getNumber();
        skuList.add(sku);
        req.list = skuList;
        req.note = "";

        ApiClient.execute(ApiClient.getApi().createOrder(req), new ResultCallback<CreateOrder>() {
            @Override
            public void onResponse(ResponseResult<CreateOrder> result) {
                // A null result and a transport error show the same network-error toast. A status
                // other than 200 shows the server's message, and a 200 passes the returned order
                // data to PayActivity.
                if (result == null) {
                    ToastUtils.showShort("网络错误");
                    return;
                }
                if (result.status == 200) {
                    PayActivity.start(ProductActivity.this, result.data);
                } else {
                    ToastUtils.showShort(result.message);
                }
            }

            @Override
            public void onError() {
                ToastUtils.showShort("网络错误");
            }
        });
    }

    public final void addToCart() {
        // With no SKU matched, the panel opens so the user can choose. Unlike createOrder, adding
        // to the cart needs no address.
        if (selectedSku == null) {
            togglePanel();
            return;
        }
        CartReq req = new CartReq();
        req.skuId = selectedSku.id;
        req.number = numberButton.getNumber();
        ApiClient.execute(ApiClient.getApi().addCart(req), new ResultCallback<String>() {
            @Override
            public void onResponse(ResponseResult<String> result) {
                if (result == null) return;
                if (result.status == 200) {
                    ToastUtils.showShort("已加入购物车");
                }
            }

            @Override
            public void onError() {

            }
        });
    }

    public final void togglePanel() {
        // A visible panel is closed through hidePanel so that the mask hides as well. Otherwise
        // the panel slides in, and the mask appears once the animation stops.
        if (actionPanel.getVisibility() == View.VISIBLE) {
            hidePanel(false);
            return;
        }
        SlideAnimator.toggleSlideDefault(actionPanel, new StopCallback() {
            @Override
            public void onStop() {
                maskView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onStart() {

            }
        });
    }

    public final void bindProduct() {
        if (product == null)
            return;
        // The indicator starts at 1 of the adapter's count, because a newly set adapter shows the
        // first page.
        imagePager.setAdapter(new ProductImageAdapter(product.pics));
        pageIndicator.setText("1/" + imagePager.getAdapter().getCount());
        // Shows the product-level prices first. initAttrs then runs updateSku, which writes over
        // them with the SKU values if the default choices match a SKU.
        updatePriceViews(product.price, product.originalPrice, product.point);
        nameText.setText(product.name);

        initAttrs();

        // The details field is loaded as an HTML string with no base URL.
        detailWebView.loadDataWithBaseURL(null, product.details,
                "text/html", "utf-8", null);

    }

    public final void setSelectedAttrText(String text) {
        selectedAttrText.setText(text);
    }

    public final void showAddressPicker() {
        if (addressPicker != null)
            addressPicker.show();
    }

    /**
     * With no entry in attrMap the id list is empty. Value ids are sorted ascending and joined with
     * commas, so ids 12 and 5 give "5,12", which is compared with sku.skuAttrId. The label text
     * follows HashMap order, and each value ends with ";".
     */
    public void updateSku() {
        List<Long> attrValIdList = new ArrayList<>();
        String attrText = "";
        for (Map.Entry<Long, AttrVal> entry : attrMap.entrySet()) {
            attrValIdList.add(entry.getValue().id);
            attrText += entry.getValue().attrValue + ";";
        }
        setSelectedAttrText(attrText);
        Collections.sort(attrValIdList);
        String skuAttrId = "";
        for (Long id : attrValIdList) {
            skuAttrId += id + ",";
        }
        if (!skuAttrId.isEmpty()) skuAttrId = skuAttrId.substring(0, skuAttrId.length() - 1);

        // There is no break, so if several SKUs match, the last one wins. If none match, no SKU is
        // selected and the SKU views keep their previous values.
        selectedSku = null;
        for (Sku sku : product.skus) {
            if (TextUtils.equals(sku.skuAttrId, skuAttrId)) {
                ImageLoader.getInstance().loadImage(this, sku.pic, skuImage);
                // The panel views get the SKU's own values. updatePriceViews then copies them,
                // turned into strings, into the header price area.
                skuPriceText.setText("￥" + sku.price);
                skuPointsText.setText(sku.givePoint + "积分");
                if (UpdateUtil.isPositive(sku.originalPrice)) {
                    skuOriginalPriceText.setText("原价" + sku.originalPrice);
                    // The strike-through flag is ORed into the existing paint flags, so the other
                    // flags stay set.
                    skuOriginalPriceText.getPaint().setFlags(skuOriginalPriceText.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                } else
                    skuOriginalPriceText.setText("");
                stockText.setText("库存 " + sku.stock);
                updatePriceViews(sku.price + "", sku.originalPrice + "", sku.givePoint + "");
                selectedSku = sku;
            }
        }
    }

    /**
     * Writes the header price area. The price goes through TextUtil.formatPriceSpan with size 20.
     * The original price is struck through and shown only when isPositiveNumber accepts it, and is
     * cleared otherwise; the point count gets a fixed suffix.
     */
    public final void updatePriceViews(String price, String originalPrice, String point) {
        priceText.setText(TextUtil.formatPriceSpan("￥" + price, 20));
        if (UpdateUtil.isPositiveNumber(originalPrice)) {
            // The flag is added but never removed, so it remains set after the text is cleared.
            originalPriceText.getPaint().setFlags(originalPriceText.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            originalPriceText.setText("原价" + originalPrice);
        } else
            originalPriceText.setText("");
        pointsText.setText(point + "积分");

    }

    /**
     * Preselects the first value of every attribute, so a SKU can be matched before the user
     * touches anything. The adapter listener then replaces the entry for the tapped attribute's
     * key and runs the match again.
     */
    public final void initAttrs() {
        for (Attr attr : product.skuAttrs) {
            // Each attribute must have at least one value; an empty list makes get(0) throw
            // IndexOutOfBoundsException.
            AttrVal attrVal = attr.val.get(0);
            attrMap.put(attrVal.attrKeyId, attrVal);
        }
        updateSku();

        SkuAttrAdapter adapter = new SkuAttrAdapter(product.skuAttrs);
        attrRecycler.setAdapter(adapter);
        adapter.setListener(new SkuAttrAdapter.OnAttrValSelectedListener() {
            @Override
            public void onAttrValSelected(AttrVal attrVal) {
                attrMap.put(attrVal.attrKeyId, attrVal);
                updateSku();
            }
        });

    }

}
