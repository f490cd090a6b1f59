package com.lorraria.epark.shareParking;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.lorraria.epark.R;
import com.lorraria.epark.data.Data;
import com.lorraria.epark.utils.SPUtils;
import com.lorraria.epark.utils.Util;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 共享车位列表: the car parks of the shared-parking map as a list. Picking one stores its position in
 * Data (Seclat, Seclng, SelNum) and closes the list, so ShareParkingActivity.onResume centres the map on it.
 */
public class ShareParkListActivity extends Activity {
    private ListView lv;
    private LinearLayout lin_back;
    private ArrayList<HashMap<String, String>> parkInfoMapList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share_park_list);
        lin_back = (LinearLayout) findViewById(R.id.lin_back);
        lin_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The same cached list, in the same order, as the map's markers, so SelNum indexes both.
        parkInfoMapList = Util.JsonStringToArrayList((String) SPUtils.get(this, "parkInfoMapList", ""));
        lv = (ListView) findViewById(R.id.lv);
        // Rows show the "parkName" and "address" values of each cached map; a missing key leaves
        // that line blank.
        lv.setAdapter(new SimpleAdapter(this, parkInfoMapList, android.R.layout.simple_list_item_2,
                new String[]{"parkName", "address"}, new int[]{android.R.id.text1, android.R.id.text2}));
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // yaxisMap is used as the latitude and xaxisMap as the longitude. Swapping them
                // would centre the map on the wrong point.
                Data.setSeclat(parkInfoMapList.get(position).get("yaxisMap"));
                Data.setSeclng(parkInfoMapList.get(position).get("xaxisMap"));
                // The row index is also the marker index, because both screens read the same
                // cached list.
                Data.setSelNum(position);
                // Closing returns to ShareParkingActivity, whose onResume reads the values set in
                // Data.
                finish();
            }
        });
    }
}
