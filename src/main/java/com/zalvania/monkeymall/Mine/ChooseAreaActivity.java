/*
 * Walks the user through three list levels: province, then city, then district. Each level is
 * fetched from the server using the parent's id, and all three names and ids are returned to the
 * caller with result code 1001. The level, the id and name lists and the loading flag change only
 * on the UI thread; the network callback builds new lists off that thread and hands them over
 * through runOnUiThread. While a request is pending, list taps are ignored and back closes the
 * screen.
 */
package com.zalvania.monkeymall.Mine;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zalvania.monkeymall.Public.BaseActivity;
import com.zalvania.monkeymall.R;
import com.zalvania.monkeymall.Utils.AllUrl;
import com.zalvania.monkeymall.Utils.SharedPreferencesUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/*
 * 选择地区：省 → 市 → 区，点一项进入下一级，选完区返回
 * */
public class ChooseAreaActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Indexed by level, so the title always matches the list currently shown.
     */
    private static final String[] TITLES = {"选择省份", "选择城市", "选择区县"};

    private ListView listView;
    private TextView tv_nav;
    private String token;

    //当前级别 0省 1市 2区
    private int level;
    /**
     * Stays true from the moment a request starts until its success or failure handler runs on the
     * UI thread. It blocks list taps so a second request cannot race the first.
     */
    private boolean loading;
    private final List<String> ids = new ArrayList<>();
    private final List<String> names = new ArrayList<>();
    //已选的 省、市、区
    private final String[] chosenIds = new String[3];
    /**
     * chosenIds[k] and chosenNames[k] hold the pick made at level k, and chosenIds[k] becomes the
     * pid for level k+1.
     */
    private final String[] chosenNames = new String[3];

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        clickWhiteColor();
        setContentView(R.layout.activity_choose_area);
        token = new SharedPreferencesUtil(this).getString("userInfoFile", "token", "");

        tv_nav = findViewById(R.id.tv_nav);
        RelativeLayout layout_back = findViewById(R.id.layout_back);
        layout_back.setOnClickListener(this);
        listView = findViewById(R.id.list_view);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                if (loading) {
                    return;
                }
                // The choice is recorded for the current level before the next level loads,
                // because loadAreaDatas reads it as the parent id.
                chosenIds[level] = ids.get(i);
                chosenNames[level] = names.get(i);
                if (level < 2) {
                    loadAreaDatas(level + 1);
                } else {
                    Intent intent = new Intent();
                    intent.putExtra("province", chosenNames[0]);
                    intent.putExtra("provinceId", chosenIds[0]);
                    intent.putExtra("city", chosenNames[1]);
                    intent.putExtra("cityId", chosenIds[1]);
                    intent.putExtra("area", chosenNames[2]);
                    intent.putExtra("areaId", chosenIds[2]);
                    setResult(1001, intent);
                    finish();
                }
            }
        });
        loadAreaDatas(0);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Back reloads the parent level. From districts, loadAreaDatas(1) uses chosenIds[0] as
            // the pid; earlier picks stay stored until the next tap overwrites them.
            case R.id.layout_back:
                //返回上一级，省级时关闭
                if (level > 0 && !loading) {
                    loadAreaDatas(level - 1);
                } else {
                    finish();
                }
                break;
        }
    }

    //请求某一级的地区列表，pid 为上一级已选的 id，省级为 0
    private void loadAreaDatas(final int newLevel) {
        loading = true;
        // level is not changed here. It advances only when the response arrives, so a failed
        // request leaves the previous list and level in place.
        String pid = newLevel == 0 ? "0" : chosenIds[newLevel - 1];
        Request request = new Request.Builder()
                .addHeader("token", token)
                .url(AllUrl.选择地区 + "?pid=" + pid)
                .get()
                .build();
        new OkHttpClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                showToast("网络异常，请稍后重试");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                JSONObject json = null;
                try {
                    json = new JSONObject(response.body().string());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (json == null) {
                    showToast("数据异常");
                    return;
                }
                // Any code other than 1 shows the server message and keeps the current list.
                if (json.optInt("code") != 1) {
                    showToast(json.optString("message"));
                    return;
                }
                JSONArray array = json.optJSONArray("data");
                final List<String> newIds = new ArrayList<>();
                final List<String> newNames = new ArrayList<>();
                for (int i = 0; array != null && i < array.length(); i++) {
                    JSONObject object = array.optJSONObject(i);
                    newIds.add(object.optString("id"));
                    newNames.add(object.optString("name"));
                }
                // The lists back the adapter and are read by the click listener, so they are
                // replaced on the UI thread together with level.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        level = newLevel;
                        ids.clear();
                        ids.addAll(newIds);
                        names.clear();
                        names.addAll(newNames);
                        tv_nav.setText(TITLES[level]);
                        listView.setAdapter(new ArrayAdapter<>(ChooseAreaActivity.this, android.R.layout.simple_list_item_1, names));
                        loading = false;
                    }
                });
            }
        });
    }

    /**
     * Also clears loading, so after any failure the user can tap again or go back.
     */
    private void showToast(final String message) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                loading = false;
                Toast.makeText(ChooseAreaActivity.this, message, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
