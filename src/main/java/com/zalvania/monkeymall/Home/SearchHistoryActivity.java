/*
 * Search entry screen that keeps up to ten recent keywords as a JSON array string in shared
 * preferences and shows them as tappable rows. onResume reloads and redraws the history. The
 * keyboard action, the search button and the history rows all call search, which moves the keyword
 * to the front and saves the list before opening SearchGoodsActivity.
 */
package com.zalvania.monkeymall.Home;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zalvania.monkeymall.Public.BaseActivity;
import com.zalvania.monkeymall.R;
import com.zalvania.monkeymall.Utils.SharedPreferencesUtil;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索页：输入关键词，保存历史搜索，跳转搜索结果
 */
public class SearchHistoryActivity extends BaseActivity implements View.OnClickListener {
    /**
     * The cap is applied in search right after insertion, so at most this many keywords are ever
     * saved.
     */
    private static final int MAX_HISTORY = 10;
    public SharedPreferencesUtil preferencesUtil;
    private EditText et_search;
    private LinearLayout layout_history;
    private List<String> historyList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        clickWhiteColor();
        setContentView(R.layout.activity_search_history);
        preferencesUtil = new SharedPreferencesUtil(this);
        et_search = findViewById(R.id.et_search);
        layout_history = findViewById(R.id.layout_history);
        findViewById(R.id.layout_back).setOnClickListener(this);
        findViewById(R.id.layout_search).setOnClickListener(this);
        findViewById(R.id.layout_clear).setOnClickListener(this);
        // Returning true for the search action consumes it; any other action returns false and
        // keeps its default handling.
        et_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    search(String.valueOf(et_search.getText()));
                    return true;
                }
                return false;
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Loading here rather than in onCreate means that returning from the results screen shows
        // the newly saved order.
        loadHistory();
        showHistory();
    }

    //读取历史搜索
    private void loadHistory() {
        historyList = new ArrayList<>();
        try {
            // The "[]" default makes a first run parse to an empty list. Only the constructor can
            // throw here, so a stored value that fails to parse leaves the list empty.
            JSONArray jsonArray = new JSONArray(preferencesUtil.getString("searchHistoryFile", "history", "[]"));
            for (int i = 0; i < jsonArray.length(); i++) {
                historyList.add(jsonArray.optString(i));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void saveHistory() {
        // Overwrites the whole stored array each time, and the list order is the display order.
        preferencesUtil.putString("searchHistoryFile", "history", new JSONArray(historyList).toString());
    }

    private void showHistory() {
        // Old rows are removed first so that repeated onResume calls do not stack duplicate
        // entries.
        layout_history.removeAllViews();
        for (final String keyword : historyList) {
            TextView textView = (TextView) getLayoutInflater().inflate(R.layout.item_search_history, layout_history, false);
            textView.setText(keyword);
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    search(keyword);
                }
            });
            layout_history.addView(textView);
        }
    }

    private void search(String keyword) {
        // Trimming first means "  shoes " is stored as "shoes". Input made only of whitespace is
        // rejected with a toast and does not touch the history.
        keyword = keyword.trim();
        if (keyword.length() == 0) {
            Toast.makeText(this, "请输入搜索内容", Toast.LENGTH_SHORT).show();
            return;
        }
        //最新的放在最前面
        historyList.remove(keyword);
        historyList.add(0, keyword);
        while (historyList.size() > MAX_HISTORY) {
            historyList.remove(historyList.size() - 1);
        }
        saveHistory();
        Intent intent = new Intent();
        intent.setClass(this, SearchGoodsActivity.class);
        intent.putExtra("search", keyword);
        startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout_back:
                finish();
                break;
            case R.id.layout_search:
                search(String.valueOf(et_search.getText()));
                break;
            case R.id.layout_clear://清空历史
                historyList.clear();
                saveHistory();
                showHistory();
                break;
        }
    }
}
