/*
 * Lists countries loaded from the bundled "classin-region.json" asset, sorted with
 * PinyinComparator and grouped by first letter, with a side bar that jumps to a letter's first
 * entry. Tapping an entry returns its area code, English name and key with result code 21 and
 * closes the screen; Form2Activity reads these in onActivityResult. The back button closes the
 * screen without setting a result.
 */
package com.fenririx.children.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.alibaba.fastjson.JSON;
import com.fenririx.children.R;
import com.fenririx.children.entity.CountryBean;
import com.fenririx.children.entity.SortModel;
import com.fenririx.children.ui.widget.SideBar;
import com.fenririx.children.utils.AppManager;
import com.fenririx.children.utils.Utils;
import com.fenririx.children.utils.pinyin.PinyinComparator;

import app.ui.adapter.SortModelAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class SearchAreaActivity extends AppCompatActivity implements View.OnClickListener {
    public List<SortModel> sortedCountries;
    public SortModelAdapter adapter;
    public ListView listView;
    public SideBar sideBar;

    /**
     * Copies tel into code, along with en and key. The sort letter is the upper-cased first
     * character of the English name, or "#" when that character is not A to Z. Example: "Albania"
     * gets "A", and a name starting with a digit gets "#". Each name must be non-empty, or
     * substring throws.
     */
    public final List<SortModel> toSortModels(List<CountryBean> countries) {
        List<SortModel> models = new ArrayList<>();
        for (int i = 0; i < countries.size(); i++) {
            SortModel model = new SortModel();
            model.setCode(countries.get(i).getTel());
            model.setEn(countries.get(i).getEn());
            model.setKey(countries.get(i).getKey());
            String sortString = countries.get(i).getEn().substring(0, 1).toUpperCase();
            if (sortString.matches("[A-Z]")) {
                model.setSortLetters(sortString.toUpperCase());
            } else {
                model.setSortLetters("#");
            }
            models.add(model);
        }
        return models;
    }

    public final void initViews() {
        findViewById(R.id.back_button).setOnClickListener(this);

        TextView textView = findViewById(R.id.title);
        textView.setText(R.string.select_country);

        listView = findViewById(R.id.country_list);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                // The three extra keys "areaCode", "country" and "countrykey" must match what
                // Form2Activity reads. Result code 21 is the value it checks.
                intent.putExtra("areaCode", ((SortModel) adapter.getItem(position)).getCode());
                intent.putExtra("country", ((SortModel) adapter.getItem(position)).getEn()); //带上国家
                intent.putExtra("countrykey", ((SortModel) adapter.getItem(position)).getKey());
                setResult(21, intent);
                AppManager.getInstance().finishActivity(SearchAreaActivity.this);
            }
        });

        // Parsing, conversion and sorting finish before the adapter is built, so the list shows
        // the sorted order from the first draw.
        sortedCountries = toSortModels(JSON.parseArray(Utils.getJson("classin-region.json", this), CountryBean.class));
        // 根据a-z进行排序源数据
        Collections.sort(sortedCountries, new PinyinComparator());

        adapter = new SortModelAdapter(this, sortedCountries);
        listView.setAdapter(adapter);

        sideBar = findViewById(R.id.sidrbar);
        //设置右侧触摸监听
        sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {

            @Override
            public void onTouchingLetterChanged(String s) {
                //该字母首次出现的位置
                int position = adapter.getPositionForSection(s.charAt(0));
                if (position != -1) {
                    listView.setSelection(position);
                }

            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppManager.getInstance().addActivity(this);
        setContentView(R.layout.search_area);
        initViews();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back_button:
                AppManager.getInstance().finishActivity(this);
                break;
        }
    }
}
