/*
 * Shows a list of parking lots read from a JSON string cached in shared preferences under
 * "parkInfoMapList". onCreate binds the views and parses that cache. InitIntent then turns each
 * selected entry into a display map of labelled strings, either filtered by a name passed in the
 * intent or unfiltered, depending on the "laiyuan" extra. When at least one row results, a
 * SimpleAdapter binds the maps to the list, and a tap opens ShowParkActivity for that row's
 * parkId. Otherwise the list is hidden and a no-data text is shown.
 */
package com.lorraria.epark.car;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.lorraria.epark.R;
import com.lorraria.epark.utils.SPUtils;
import com.lorraria.epark.utils.Util;
import com.lorraria.epark.yueka.ShowParkActivity;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 类名: ParkInfoListActivity
 * 功能：停车场信息列表
 */
public class ParkInfoListActivity extends Activity {
    //当前界面所有控件；
    private ListView lv;
    private TextView tv_meiyoushuju;
    private LinearLayout lin_back;

    /**
     * Raw park entries from the cache, one map per lot with keys such as parkName, address,
     * parkType, normalPark, totalPark and parkId; replaced in onCreate before any rows are built.
     */
    private ArrayList<HashMap<String, String>> parkInfoMapList = new ArrayList<HashMap<String, String>>();

    private SimpleAdapter listItemAdapter = null;
    /**
     * Display rows built from parkInfoMapList; each holds already-labelled strings plus the
     * unlabelled parkId that the click handler reads back.
     */
    private ArrayList<HashMap<String, String>> mapList = new ArrayList<HashMap<String, String>>();
    private HashMap<String, String> map = null;
    private String parkname, parkType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_parkinfolist);
        tv_meiyoushuju = (TextView) this.findViewById(R.id.tv_meiyoushuju);
        lin_back = (LinearLayout) this.findViewById(R.id.lin_back);
        lin_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ParkInfoListActivity.this.finish();
            }
        });
        // The cache must be read before InitIntent runs, since InitIntent only walks this list; an
        // empty cache yields no rows and the no-data text.
        parkInfoMapList = Util.JsonStringToArrayList((String) SPUtils.get(ParkInfoListActivity.this, "parkInfoMapList", ""));
        lv = (ListView) findViewById(R.id.lv);
        InitIntent();
        System.out.println("___________123456____________");
    }

    /**
     * Picks rows by the "laiyuan" extra: "ParkInfoListActivity_genjumingchen" keeps lots whose
     * name contains the "parkname" extra, "ParkInfoListActivity" keeps all, and any other value,
     * including none, leaves mapList empty so the no-data text shows.
     */
    private void InitIntent() {
        String laiyuan = getIntent().getStringExtra("laiyuan");
        if ("ParkInfoListActivity_genjumingchen".equals(laiyuan)) {
            parkname = getIntent().getStringExtra("parkname");
            for (int i = 0; i < parkInfoMapList.size(); i++) {
                // Plain case-sensitive substring match, so a search for "A" also matches a lot
                // named "Lot A2".
                if (parkInfoMapList.get(i).get("parkName").contains(parkname)) {
                    map = new HashMap<String, String>();
                    map.put("address", "地址: " + parkInfoMapList.get(i).get("address"));
                    // Only the exact string "0" is labelled open-air; any other value, including a
                    // missing one, is labelled indoor.
                    if ("0".equals(parkInfoMapList.get(i).get("parkType"))) {
                        parkType = "类型： 露天";
                    } else {
                        parkType = "类型： 室内";
                    }

                    map.put("parkId", parkInfoMapList.get(i).get("parkId"));
                    map.put("parkType", parkType);
                    // Counts are inserted as text, so a stored "12" shows as "剩余车位： 12 个"; a
                    // missing value shows as "null".
                    map.put("normalPark", "剩余车位： " + parkInfoMapList.get(i).get("normalPark") + " 个");
                    map.put("totalPark", "总车位： " + parkInfoMapList.get(i).get("totalPark") + " 个");
                    map.put("parkName", parkInfoMapList.get(i).get("parkName"));
                    mapList.add(map);
                }

            }
        } else if ("ParkInfoListActivity".equals(laiyuan)) {
            for (int i = 0; i < parkInfoMapList.size(); i++) {
                map = new HashMap<String, String>();
                map.put("address", "地址: " + parkInfoMapList.get(i).get("address"));
                if ("0".equals(parkInfoMapList.get(i).get("parkType"))) {
                    parkType = "类型： 露天";
                } else {
                    parkType = "类型： 室内";
                }
                // Same row layout as the filtered branch, so both feed the one adapter below
                // unchanged.
                map.put("parkType", parkType);
                map.put("parkId", parkInfoMapList.get(i).get("parkId"));
                map.put("normalPark", "剩余车位： " + parkInfoMapList.get(i).get("normalPark") + " 个");
                map.put("totalPark", "总车位： " + parkInfoMapList.get(i).get("totalPark") + " 个");
                map.put("parkName", parkInfoMapList.get(i).get("parkName"));
                mapList.add(map);
            }

        }

        if (mapList.size() > 0) {       //判断是否有数据
            tv_meiyoushuju.setVisibility(View.GONE);
            lv.setVisibility(View.VISIBLE);
            //ListItem设置
            /**
             * LIstItem的数据添加
             * 参数一：上下文
             * 参数二：数据源
             * 参数三：ListItem的XML实现
             * */
            listItemAdapter = new SimpleAdapter(this, mapList,
                    //ListItem的XML实现
                    R.layout.activity_parkinfolist_item,
                    //动态数组与ListItem对应的子项
                    new String[]{"address", "parkType", "normalPark", "totalPark", "parkName", "parkId"},
                    //ListItem的XML文件里面的一个ID数组
                    new int[]{R.id.tv_dizhi, R.id.tv_leixing, R.id.tv_shengyuchewei, R.id.tv_zongchewei, R.id.tv_tingchechang, R.id.tv_parkId});

            //添加并且显示
            lv.setAdapter(listItemAdapter);
            //添加点击事件
            lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The clicked item is the row map itself from mapList, so parkId comes back
                    // unlabelled and can be passed on as is.
                    HashMap<String, String> map = (HashMap<String, String>) lv.getItemAtPosition(position);
                    String parkId = map.get("parkId");
                    Intent intent_showpark = new Intent(ParkInfoListActivity.this, ShowParkActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("parkId", parkId);
                    // Tells ShowParkActivity which screen opened it.
                    bundle.putString("laiyuan", "ParkInfoListActivity");
                    intent_showpark.putExtras(bundle);
                    startActivity(intent_showpark);

                }
            });

        } else {
            tv_meiyoushuju.setVisibility(View.VISIBLE);
            lv.setVisibility(View.GONE);
        }

    }

}
