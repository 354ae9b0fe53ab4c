/*
 * Lets the user pick a province, city and district from a three-level region tree read from the
 * asset data.json, then passes all three picks to a RegionSelectListener. One CityAdapter serves
 * every level: tapping an item that has children swaps the list to those children, and the level
 * stamped at load time decides which field the tap fills. The three labels show the picks and act
 * as back steps. Each clears its own level and the levels below it, then shows that level's
 * choices again.
 */
package app.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.net.http.ApiClient;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lt.app.data.res.City;
import com.lt.app.views.adapter.CityAdapter;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

public class CityPickerDialog extends Dialog implements View.OnClickListener {
    public RegionSelectListener listener;

    public TextView tipView, provinceView, cityView, districtView;
    public CityAdapter adapter;

    /**
     * Top-level provinces kept after loading, so tapping the province label can restore the first
     * list; null until loading ends.
     */
    public List<City> cities;

    public City province, city, district;


    public interface RegionSelectListener {
        void onRegionSelected(City province, City city, City district);
    }

    public CityPickerDialog(@NonNull Context context, RegionSelectListener listener) {
        super(context, 2131820771);
        this.listener = listener;
    }

    /**
     * Moves one level down per tap. A tap on a province that has cities stores it as province and
     * shows its cities. A tap on a level-3 district stores it, closes the dialog and reports all
     * three picks. An item with no children leaves the list unchanged but is still stored by its
     * level.
     */
    private void onItemSelected(BaseQuickAdapter adapter, View view, int position) {
        City city = this.adapter.getItem(position);
        if (city.sub != null && city.sub.size() > 0) {
            this.adapter.setNewData(city.sub);
            this.adapter.notifyDataSetChanged();
        }
        if (city.level == 1) {
            this.province = city;
        }
        if (city.level == 2) {
            this.city = city;
        }
        if (city.level == 3) {
            this.district = city;
            // The dialog is closed before the callback, so the listener runs with it already
            // dismissed.
            dismiss();
            listener.onRegionSelected(this.province, this.city, this.district);
        }
        updateLabels();
    }

    /**
     * Reads the asset line by line and joins the lines with no separator, so line breaks are
     * dropped. On any error it prints the stack trace and returns the text read before the
     * failure.
     */
    public String readAssetFile(String fileName) {
        StringBuilder builder = new StringBuilder();
        try (BufferedReader br = new BufferedReader(new InputStreamReader(getContext().getAssets().open(fileName)))) {
            String line;
            while ((line = br.readLine()) != null) {
                builder.append(line);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return builder.toString();
    }

    /**
     * Clears all four labels, then fills them from the top down. City and district names appear
     * only when a province is set, and the prompt appears only when no province is set.
     */
    public final void updateLabels() {
        provinceView.setText("");
        districtView.setText("");
        cityView.setText("");
        tipView.setText("");
        if (province != null) {
            provinceView.setText(province.name);
            if (city != null) {
                cityView.setText(city.name);
            }
            if (district != null) {
                districtView.setText(district.name);
            }
        } else {
            tipView.setText("请选择所在地区");
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case 2131232601:
            case 2131231028:
                dismiss();
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(2131427415);
        Window window = getWindow();
        window.setWindowAnimations(2131820772);
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = ViewGroup.LayoutParams.MATCH_PARENT;
        window.setAttributes(params);

        tipView = findViewById(2131232534);
        provinceView = findViewById(2131232512);
        cityView = findViewById(2131232464);
        districtView = findViewById(2131232468);

        findViewById(2131232601).setOnClickListener(this);
        findViewById(2131231028).setOnClickListener(this);

        RecyclerView recyclerView = findViewById(2131232251);
        adapter = new CityAdapter();
        recyclerView.setAdapter(adapter);
        updateLabels();
        adapter.setOnItemClickListener((quickAdapter, view, position) -> {
            onItemSelected(quickAdapter, view, position);
        });
        // Tapping the province label restarts the pick from the full province list.
        provinceView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                province = null;
                city = null;
                district = null;
                updateLabels();
                adapter.setNewData(cities);
                adapter.notifyDataSetChanged();
            }
        });
        // Going back to the city level keeps the province and shows its cities again; with no
        // province set, the list stays as it is.
        cityView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                city = null;
                district = null;
                updateLabels();
                if (province != null) {
                    adapter.setNewData(province.sub);
                    adapter.notifyDataSetChanged();
                }
            }
        });
        districtView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                district = null;
                updateLabels();
                if (city != null) {
                    adapter.setNewData(city.sub);
                    adapter.notifyDataSetChanged();
                }
            }
        });

        // Load the region tree from assets off the main thread and tag each level
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The nested loops stamp level 1, 2 and 3 on provinces, cities and districts;
                // every province and city needs a non-null sub list for the loops to run.
                List<City> cities = new Gson().fromJson(readAssetFile("data.json"), new TypeToken<List<City>>() {
                }.getType());
                List<City> provinces = new ArrayList<>();
                for (City province : cities) {
                    province.level = 1;
                    List<City> provinceCities = new ArrayList<>();
                    for (City city : province.sub) {
                        city.level = 2;
                        List<City> districts = new ArrayList<>();
                        for (City district : city.sub) {
                            district.level = 3;
                            districts.add(district);
                        }
                        provinceCities.add(city);
                    }
                    provinces.add(province);
                }
                // Set on the worker thread before the adapter is filled on the main thread.
                CityPickerDialog.this.cities = provinces;
                ApiClient.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        adapter.setNewData(provinces);
                        adapter.notifyDataSetChanged();
                    }
                });
            }
        }).start();
    }
}
