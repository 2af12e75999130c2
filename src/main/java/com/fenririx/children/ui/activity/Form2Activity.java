/*
 * Collects a lead's form (name, email, phone, country, age, grade, extra contacts, Chinese level,
 * goals, how they heard, referral code) and posts it to ApiConfig.updateLeadUrl under the leadId
 * from the launching intent. initViews binds the views, pre-fills name, email, phone and country
 * from stored preferences, and routes every selectable row to onClick. Country comes back from
 * SearchAreaActivity through onActivityResult with request and result code 21. Confirm validates
 * and calls submit. The network callback only posts message codes to the main-looper handler,
 * which shows toasts or returns result 23 and closes the screen.
 */
package com.fenririx.children.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.fenririx.children.R;
import com.fenririx.children.ui.EclApplication;
import com.fenririx.children.utils.AppManager;
import com.fenririx.children.utils.DialogUtils;
import com.fenririx.children.utils.ToastUtils;
import com.fenririx.children.utils.Utils;

import app.network.ApiConfig;
import app.network.HttpClient;
import app.network.ResultCallback;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

public class Form2Activity extends BaseActivity implements View.OnClickListener {
    /**
     * Filled once in initViews with seventeen strings and shared by the age and grade pickers, so
     * both offer the same range.
     */
    public List numberOptions = new ArrayList();
    public List chineseLevelOptions;
    public List knowOptions;
    public List yesNoOptions = new ArrayList();

    public TextView nameLabel;
    public TextView emailLabel;
    public TextView telLabel;
    public TextView countryLabel;
    public TextView chineseLevelLabel;
    public TextView learningGoalsLabel;
    /**
     * areaCode, countryName and countryKey start from preferences and are replaced together by a
     * SearchAreaActivity result. submit sends areaCode and countryKey only when they are
     * non-empty.
     */
    public String areaCode;
    public String countryName; //带有国家
    public String countryKey; //国家code

    public EditText nameInput;
    public EditText emailInput;
    public EditText telInput;
    public TextView countryView;
    public TextView ageView;
    public TextView gradeView;
    public EditText addPhoneInput;
    public EditText skypeInput;
    public EditText weChatInput;
    public TextView chineseLevelView;
    public EditText learningGoalsInput;
    public TextView knowView;
    public EditText recommendFcodeInput;


    /**
     * Read from the "leadId" intent extra in onCreate and put into every submit request, whether
     * or not the extra was present.
     */
    public String leadId;
    /**
     * Bound to the main looper, so the toasts and finishing run on the UI thread whatever thread
     * the HttpClient callback uses.
     */
    public Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            if (msg.what == 36) {
                // Message 36 follows a "000000" reply to submit(true). Result code 23 is set
                // before AppManager closes the screen, so the caller receives it.
                setResult(23);
                AppManager.getInstance().finishActivity(Form2Activity.this);
            } else if (msg.what == 38) {
                ToastUtils.showToast(Form2Activity.this.getActivity(), Form2Activity.this.getResources().getString(R.string.plesa_check_info));
            } else if (msg.what == 39) {
                ToastUtils.showToast(Form2Activity.this.getActivity(), Form2Activity.this.getResources().getString(R.string.failure));
            }
        }
    };


    /**
     * Must run after setContentView(R.layout.form2), because every findViewById here reads that
     * layout; onCreate keeps this order.
     */
    public final void initViews() {
        nameLabel = findViewById(R.id.name);
        Utils.setTextColor(nameLabel, "#FF0000", 0, 1, null);
        emailLabel = findViewById(R.id.label_email);
        Utils.setTextColor(emailLabel, "#FF0000", 0, 1, null);
        telLabel = findViewById(R.id.label_tel);
        Utils.setTextColor(telLabel, "#FF0000", 0, 1, null);
        countryLabel = findViewById(R.id.label_country);
        Utils.setTextColor(countryLabel, "#FF0000", 0, 1, null);
        chineseLevelLabel = findViewById(R.id.label_chinese_level);
        Utils.setTextColor(chineseLevelLabel, "#FF0000", 0, 1, null);
        learningGoalsLabel = findViewById(R.id.label_learning_goals);
        Utils.setTextColor(learningGoalsLabel, "#FF0000", 0, 1, null);

        nameInput = findViewById(R.id.name_input);
        emailInput = findViewById(R.id.email_input);
        telInput = findViewById(R.id.tel_input);
        countryView = findViewById(R.id.country);

        // Each stored value pre-fills its field only when non-empty, so an empty preference leaves
        // the layout's own text in place.
        if (!TextUtils.isEmpty(EclApplication.getInstance().getPreferencesUtils().getUserName())) {
            nameInput.setText(EclApplication.getInstance().getPreferencesUtils().getUserName());
        }
        if (!TextUtils.isEmpty(EclApplication.getInstance().getPreferencesUtils().getUserEmail())) {
            emailInput.setText(EclApplication.getInstance().getPreferencesUtils().getUserEmail());
        }
        if (!TextUtils.isEmpty(EclApplication.getInstance().getPreferencesUtils().getUserTel())) {
            telInput.setText(EclApplication.getInstance().getPreferencesUtils().getUserTel());
        }
        // countryName and the visible country text share one preference. areaCode and countryKey
        // are read separately, so either can stay null when only the name was stored.
        if (!TextUtils.isEmpty(EclApplication.getInstance().getPreferencesUtils().getCountryName())) {
            countryName = EclApplication.getInstance().getPreferencesUtils().getCountryName();
            countryView.setText(EclApplication.getInstance().getPreferencesUtils().getCountryName());
        }
        if (!TextUtils.isEmpty(EclApplication.getInstance().getPreferencesUtils().getAreaCode())) {
            areaCode = EclApplication.getInstance().getPreferencesUtils().getAreaCode();
        }
        if (!TextUtils.isEmpty(EclApplication.getInstance().getPreferencesUtils().getCountryKey())) {
            countryKey = EclApplication.getInstance().getPreferencesUtils().getCountryKey();
        }

        ageView = findViewById(R.id.age_input);
        gradeView = findViewById(R.id.grade_input);
        addPhoneInput = findViewById(R.id.additional_phone_input);
        skypeInput = findViewById(R.id.skype_input);
        weChatInput = findViewById(R.id.wechat_input);
        chineseLevelView = findViewById(R.id.chinese_level_input);
        learningGoalsInput = findViewById(R.id.learning_goals_input);
        knowView = findViewById(R.id.know_input);
        recommendFcodeInput = findViewById(R.id.recommend_fcode_input);

        // i runs from 1 to 17, giving seventeen entries: index 0 holds "1" and index 16 holds
        // "17".
        for (int i = 1; i < 18; i++) {
            numberOptions.add("" + i);
        }
        yesNoOptions.add("Yes");
        yesNoOptions.add("No");

        // Country, age, grade, Chinese level, know and confirm all land in this activity's
        // onClick, which switches on the view id.
        findViewById(R.id.country_layout).setOnClickListener(this);
        findViewById(R.id.age_layout).setOnClickListener(this);
        findViewById(R.id.grade_layout).setOnClickListener(this);

        // 汉语水平
        chineseLevelOptions = Arrays.asList(getResources().getStringArray(R.array.chinese_levels));
        findViewById(R.id.chinese_level_layout).setOnClickListener(this);

        // 了解课程
        knowOptions = Arrays.asList(getResources().getStringArray(R.array.know_courses));
        findViewById(R.id.know_layout).setOnClickListener(this);


        findViewById(R.id.confirm_button).setOnClickListener(this);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppManager.getInstance().addActivity(this);
        setContentView(R.layout.form2);
        leadId = getIntent().getStringExtra("leadId");
        initViews();
    }

    @Override
    public Activity getActivity() {
        return this;
    }

    /**
     * showProgress true marks a real submission: progressDialog is shown, and a "000000" reply
     * saves the edit-form flag and closes the screen. With false the same request is still sent,
     * but its reply only dismisses the dialog.
     */
    public void submit(boolean showProgress) {
        if (showProgress) {
            progressDialog.show();
        }
        // leadId, name, email and tel are always put, even as empty strings. Every other key is
        // put only when its text is non-empty, so blank optional fields are left out of the
        // request.
        HashMap<String, String> params = new HashMap<>();
        params.put("leadId", leadId);
        params.put("name", nameInput.getText().toString());
        params.put("email", emailInput.getText().toString());
        if (!TextUtils.isEmpty(areaCode)) {
            params.put("areaCode", areaCode);
        }
        if (!TextUtils.isEmpty(countryKey)) {
            params.put("country", countryKey);
        }
        params.put("tel", telInput.getText().toString());
        if (!TextUtils.isEmpty(ageView.getText().toString())) {
            params.put("age", ageView.getText().toString());
        }
        if (!TextUtils.isEmpty(gradeView.getText().toString())) {
            params.put("grade", gradeView.getText().toString());
        }

        if (!TextUtils.isEmpty(addPhoneInput.getText().toString())) {
            params.put("addPhone", addPhoneInput.getText().toString());
        }
        if (!TextUtils.isEmpty(skypeInput.getText().toString())) {
            params.put("skype", skypeInput.getText().toString());
        }
        if (!TextUtils.isEmpty(weChatInput.getText().toString())) {
            params.put("weChat", weChatInput.getText().toString());
        }
        if (!TextUtils.isEmpty(chineseLevelView.getText().toString())) {
            params.put("chineseLevel", chineseLevelView.getText().toString());
        }
        if (!TextUtils.isEmpty(learningGoalsInput.getText().toString())) {
            params.put("learningGoals", learningGoalsInput.getText().toString());
        }
        if (!TextUtils.isEmpty(knowView.getText().toString())) {
            params.put("know", knowView.getText().toString());
        }
        if (!TextUtils.isEmpty(recommendFcodeInput.getText().toString())) {
            params.put("recommendFcode", recommendFcodeInput.getText().toString());
        }

        HttpClient.getInstance(getActivity()).post(ApiConfig.updateLeadUrl, "", params, new ResultCallback() {
            @Override
            public void onSuccess(String result, String url) throws IOException {
                // Dismissed on every reply, including after submit(false), where this call never
                // showed the dialog.
                progressDialog.dismiss();
                JSONObject json = JSON.parseObject(result);
                String code = json.getString("code");
                // Example: code "000000" with showProgress true stores setEditForm(true) and posts
                // 36. Any other code posts 38. With showProgress false nothing is posted, whatever
                // the code.
                if (showProgress) {
                    if ("000000".equals(code)) {
                        EclApplication.getInstance().getPreferencesUtils().setEditForm(true);
                        handler.sendEmptyMessage(36);
                    } else {
                        handler.sendEmptyMessage(38);
                    }
                }
            }

            @Override
            public void onFailure(String error, String url) {
                // Unlike onSuccess, the failure message is posted regardless of showProgress.
                progressDialog.dismiss();
                handler.sendEmptyMessage(39);
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request 21 together with result 21, as set by SearchAreaActivity, is accepted.
        // Leaving that screen by its back button sets no result 21, so the current country stays.
        // The extra keys must match the ones SearchAreaActivity puts.
        if (requestCode == 21 && resultCode == 21) {
            countryKey = data.getStringExtra("countrykey"); //国际编码
            areaCode = data.getStringExtra("areaCode"); //区号
            countryName = data.getStringExtra("country"); //国家
            countryView.setText(countryName);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.country_layout:
                // Request code 21 is the one onActivityResult checks for.
                startActivityForResult(new Intent(getActivity(), SearchAreaActivity.class), 21);
                break;
            case R.id.age_layout: {
                Utils.hideSoftKeyboard(this);
                // Each picker case builds a new single-column OptionsPickerView. Only options1,
                // the chosen row index into the list given to setPicker, is read.
                OptionsPickerView pvOptions = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
                    @Override
                    public void onOptionsSelect(int options1, int options2, int options3, View v) {
                        // Example: choosing the third row gives options1 = 2 and the text "3".
                        ageView.setText(numberOptions.get(options1).toString());
                    }
                }).build(); //单选
                pvOptions.setPicker(numberOptions);
                pvOptions.show();
                break;
            }
            case R.id.grade_layout: {
                Utils.hideSoftKeyboard(this);
                OptionsPickerView pvOptions = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
                    @Override
                    public void onOptionsSelect(int options1, int options2, int options3, View v) {
                        gradeView.setText(numberOptions.get(options1).toString());
                    }
                }).build(); //单选
                pvOptions.setPicker(numberOptions);
                pvOptions.show();
                break;
            }

            case R.id.chinese_level_layout: {
                Utils.hideSoftKeyboard(this);
                OptionsPickerView pvOptions = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
                    @Override
                    public void onOptionsSelect(int options1, int options2, int options3, View v) {
                        // The picked string comes from the R.array.chinese_levels resource, so
                        // changing that array changes the submitted chineseLevel values.
                        chineseLevelView.setText(chineseLevelOptions.get(options1).toString());
                    }
                }).build(); //单选
                pvOptions.setPicker(chineseLevelOptions);
                pvOptions.show();
                break;
            }
            case R.id.know_layout: {
                Utils.hideSoftKeyboard(this);
                OptionsPickerView pvOptions = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
                    @Override
                    public void onOptionsSelect(int options1, int options2, int options3, View v) {
                        knowView.setText(knowOptions.get(options1).toString());
                    }
                }).build(); //单选
                pvOptions.setPicker(knowOptions);
                pvOptions.show();
                break;
            }
            case R.id.confirm_button:
                Utils.hideSoftKeyboard(this);
                // Checks run in the order name, email present, email valid, country, phone, age,
                // and only the first failure sets notify. Example: an empty name and an empty
                // email yield only the child-name notice. The remaining fields are never checked.
                String notify = "";
                if (TextUtils.isEmpty(nameInput.getText())) {
                    notify = getResources().getString(R.string.please_enter_child_name);
                } else if (TextUtils.isEmpty(emailInput.getText())) {
                    notify = getResources().getString(R.string.please_enter_email);
                } else if (!Utils.isAvailedEmail(emailInput.getText().toString())) {
                    notify = getResources().getString(R.string.please_enter_valid_email);
                } else if (TextUtils.isEmpty(countryView.getText())) {
                    notify = getResources().getString(R.string.please_select_country);
                } else if (TextUtils.isEmpty(telInput.getText())) {
                    notify = getResources().getString(R.string.please_enter_child_tel);
                } else if (TextUtils.isEmpty(ageView.getText())) {
                    notify = getResources().getString(R.string.plesa_select_age);
                }

                // On a failed check the form is still posted through submit(false), which neither
                // shows progress nor closes the screen, and the dialog shows the notice. Only a
                // form that passes every check uses submit(true).
                if (!TextUtils.isEmpty(notify)) {
                    submit(false);
                    DialogUtils.showSingleButtonDialog(this, notify, null);
                } else {
                    submit(true);
                }
                break;
        }
    }
}
