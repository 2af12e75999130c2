/*
 * Collects a lead's name, email, country and phone and posts them to the save-lead endpoint. On a
 * success code it stores them in preferences and opens a second form with the returned lead id. A
 * saved edit-form flag chooses between the editable form and a read-only layout, both at start and
 * when the second form returns with result 23. The country comes from a search screen opened for
 * result 21, or from values saved by an earlier submit. The network callbacks post codes to a
 * main-looper handler: 36 opens the second form, and 38 and 39 show error toasts.
 */
package app.ui.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import app.network.ApiConfig;
import app.network.HttpClient;
import app.network.ResultCallback;
import com.fenririx.children.R;
import com.fenririx.children.ui.EclApplication;
import com.fenririx.children.ui.activity.Form2Activity;
import com.fenririx.children.ui.activity.PrivacyPolicyActivity;
import com.fenririx.children.ui.activity.SearchAreaActivity;
import com.fenririx.children.ui.activity.TermsServiceActivity;
import com.fenririx.children.utils.DialogUtils;
import com.fenririx.children.utils.ToastUtils;
import com.fenririx.children.utils.Utils;

import java.io.IOException;
import java.util.HashMap;

public class LeadFormFragment extends BaseFragment implements View.OnClickListener {

    public LinearLayout formLayout, readOnlyLayout;
    public TextView countryText, termsText;
    public EditText nameEdit, emailEdit, telEdit;
    /**
     * Country values sent with the lead, set together from preferences or from the area search
     * result. They are null until one of those happens, and then areaCode and country are left out
     * of the request.
     */
    public String countryKey, countryName, areaCode;

    public Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            // A reply that arrives after the fragment has left its activity is dropped.
            if (!isAdded()) {
                return;
            }

            int what = msg.what;

            // The lead id travels as msg.obj, and String.valueOf turns a null id into the text
            // null rather than throwing. Request code 23 is matched in onActivityResult.
            if (what == 36) {
                Intent intent = new Intent(getActivity(), Form2Activity.class);
                intent.putExtra("leadId", String.valueOf(msg.obj));
                startActivityForResult(intent, 23);
            } else if (what == 38) {
                ToastUtils.showToast(getActivity(), getResources().getString(R.string.myLead_error));
            } else if (what == 39) {
                ToastUtils.showToast(getActivity(), getResources().getString(R.string.response_failed));
            }
        }
    };

    public static LeadFormFragment newInstance() {
        return new LeadFormFragment();
    }

    public final void initViews(View rootView) {
        termsText = rootView.findViewById(R.id.i_agree_text);
        SpannableStringBuilder builder = new SpannableStringBuilder();
        // The spans are laid over the layout's own terms text, so the offsets below are counted
        // against that string.
        builder.append(termsText.getText().toString());

        ClickableSpan clickableSpan1 = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                Intent intent = new Intent(getActivity(), TermsServiceActivity.class);
                startActivity(intent);
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(Color.parseColor("#5479FF"));
                ds.setUnderlineText(false);
            }
        };

        ClickableSpan clickableSpan2 = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                Intent intent = new Intent(getActivity(), PrivacyPolicyActivity.class);
                startActivity(intent);
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(Color.parseColor("#5479FF"));
                ds.setUnderlineText(false);
            }
        };

        // Characters 37 to 52 open the terms of service and 58 to 71 the privacy policy, because
        // end indexes are exclusive. The text must be at least 72 characters long or setSpan
        // throws, and rewording or translating the string means recounting these offsets.
        builder.setSpan(clickableSpan1, 37, 53, 0);
        builder.setSpan(clickableSpan2, 58, 72, 0);

        // Without LinkMovementMethod the spans are drawn, but taps never reach their onClick.
        termsText.setMovementMethod(LinkMovementMethod.getInstance());
        termsText.setText(builder, TextView.BufferType.SPANNABLE);

        formLayout = rootView.findViewById(R.id.form_1_layout);
        readOnlyLayout = rootView.findViewById(R.id.form_1_readOnly_layout);
        // When the flag is set, the form fields are never looked up and neither the next button
        // nor countryText gets a listener, so those fields stay null. submitLead, the validation
        // and the country result are reachable only through those two listeners, so they never see
        // the null fields.
        boolean isEditForm = EclApplication.getInstance().getPreferencesUtils().isEditForm();

        if (isEditForm) {
            formLayout.setVisibility(View.GONE);
            readOnlyLayout.setVisibility(View.VISIBLE);
        } else {
            formLayout.setVisibility(View.VISIBLE);
            readOnlyLayout.setVisibility(View.GONE);

            nameEdit = rootView.findViewById(R.id.name_edit);
            emailEdit = rootView.findViewById(R.id.email_edit);
            telEdit = rootView.findViewById(R.id.tel_edit);
            countryText = rootView.findViewById(R.id.country_text);
            countryText.setOnClickListener(this);
            rootView.findViewById(R.id.next_btn).setOnClickListener(this);

            // Values saved by an earlier successful submit prefill the form. The country is
            // restored only when its name, area code and key were all saved, so the three stay
            // consistent.
            if (!TextUtils.isEmpty(EclApplication.getInstance().getPreferencesUtils().getUserName())) {
                nameEdit.setText(EclApplication.getInstance().getPreferencesUtils().getUserName());
            }
            if (!TextUtils.isEmpty(EclApplication.getInstance().getPreferencesUtils().getUserEmail())) {
                emailEdit.setText(EclApplication.getInstance().getPreferencesUtils().getUserEmail());
            }
            if (!TextUtils.isEmpty(EclApplication.getInstance().getPreferencesUtils().getUserTel())) {
                telEdit.setText(EclApplication.getInstance().getPreferencesUtils().getUserTel());
            }
            if (!TextUtils.isEmpty(EclApplication.getInstance().getPreferencesUtils().getCountryName())
                    && !TextUtils.isEmpty(EclApplication.getInstance().getPreferencesUtils().getAreaCode())
                    && !TextUtils.isEmpty(EclApplication.getInstance().getPreferencesUtils().getCountryKey())) {

                countryText.setText(EclApplication.getInstance().getPreferencesUtils().getCountryName());
                areaCode = EclApplication.getInstance().getPreferencesUtils().getAreaCode();
                countryKey = EclApplication.getInstance().getPreferencesUtils().getCountryKey();
                countryName = EclApplication.getInstance().getPreferencesUtils().getCountryName();
            }
        }
    }

    /**
     * showProgress also chooses the mode. True is for a complete form: it shows the dialog and
     * acts on the reply. False is for the post made when validation fails, and its success reply
     * is ignored.
     */
    public void submitLead(final boolean showProgress) {
        if (showProgress) progressDialog.show();

        HashMap<String, String> map = new HashMap<>();
        map.put("name", nameEdit.getText().toString());
        map.put("email", emailEdit.getText().toString());
        // Optional fields are left out rather than sent empty, while name, email and tel are
        // always sent, even when blank.
        if (!TextUtils.isEmpty(areaCode)) {
            map.put("areaCode", areaCode);
        }
        if (!TextUtils.isEmpty(countryKey)) {
            map.put("country", countryKey);
        }
        map.put("tel", telEdit.getText().toString());

        HttpClient.getInstance(getActivity()).post(ApiConfig.saveLeadUrl, "", map, new ResultCallback() {
            @Override
            public void onSuccess(String response, String url) throws IOException {
                // Dismiss is called in both modes. For a dialog that was never shown it does
                // nothing.
                progressDialog.dismiss();

                JSONObject json = JSON.parseObject(response);
                String code = json.getString("code");

                if (showProgress) {
                    // Only code 000000 counts as success. The typed values are stored first so
                    // they prefill the form next time, and then the lead id from data goes to the
                    // handler as message 36.
                    if ("000000".equals(code)) {

                        EclApplication.getInstance().getPreferencesUtils().setUserName(nameEdit.getText().toString());
                        EclApplication.getInstance().getPreferencesUtils().setUserEmail(emailEdit.getText().toString());
                        EclApplication.getInstance().getPreferencesUtils().setUserTel(telEdit.getText().toString());
                        EclApplication.getInstance().getPreferencesUtils().setCountryKey(countryKey);
                        EclApplication.getInstance().getPreferencesUtils().setCountryName(countryName);
                        EclApplication.getInstance().getPreferencesUtils().setAreaCode(areaCode);

                        JSONObject object = json.getJSONObject("data");
                        String leadId = object.getString("leadId");

                        Message message = new Message();
                        message.what = 36;
                        message.obj = leadId;
                        handler.sendMessage(message);
                    } else {
                        handler.sendEmptyMessage(38);
                    }
                }
            }

            @Override
            public void onFailure(String error, String url) {
                progressDialog.dismiss();
                // A failed request shows the toast in both modes, whereas a success reply in the
                // false mode is dropped.
                handler.sendEmptyMessage(39);
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request 21 pairs with the country search started from countryText. Its result carries
        // the extras countrykey, areaCode and country, read here with those exact spellings.
        if (requestCode == 21 && resultCode == 21) {
            countryKey = data.getStringExtra("countrykey");
            areaCode = data.getStringExtra("areaCode");
            countryName = data.getStringExtra("country");

            countryText.setText(countryName);
        } else if (requestCode == 23 && resultCode == 23) {
            // The edit flag is read again so the layouts follow its current value after the second
            // form closes.
            boolean isEdit = EclApplication.getInstance().getPreferencesUtils().isEditForm();

            if (isEdit) {
                formLayout.setVisibility(View.GONE);
                readOnlyLayout.setVisibility(View.VISIBLE);
            } else {
                formLayout.setVisibility(View.VISIBLE);
                readOnlyLayout.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.next_btn:
                Utils.hideSoftKeyboard(getActivity());

                // The checks run in this order and stop at the first failure, so only one prompt
                // is shown. For example, a filled name with the email abc fails the format check
                // and shows email_format_error without checking country or phone.
                boolean isReady = true;
                String promptText = "";
                if (TextUtils.isEmpty(nameEdit.getText())) {
                    isReady = false;
                    promptText = getResources().getString(R.string.enter_name);
                } else if (TextUtils.isEmpty(emailEdit.getText())) {
                    isReady = false;
                    promptText = getResources().getString(R.string.enter_email);
                } else if (!Utils.isAvailedEmail(emailEdit.getText().toString())) {
                    isReady = false;
                    promptText = getResources().getString(R.string.email_format_error);
                } else if (TextUtils.isEmpty(countryText.getText())) {
                    isReady = false;
                    promptText = getResources().getString(R.string.select_country);
                } else if (TextUtils.isEmpty(telEdit.getText())) {
                    isReady = false;
                    promptText = getResources().getString(R.string.enter_phone);
                }

                if (!isReady) {
                    // An incomplete form is still posted, in the mode that ignores a success
                    // reply, and the dialog then names the first missing or invalid field.
                    submitLead(false);
                    DialogUtils.showSingleButtonDialog(getActivity(), promptText, null);
                } else {
                    submitLead(true);
                }
                break;
            case R.id.country_text:
                Intent intent = new Intent(getActivity(), SearchAreaActivity.class);
                // Request code 21 is matched in onActivityResult.
                startActivityForResult(intent, 21);
                break;
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_lead_form, container, false);
        // initViews runs on each view creation, so the spans, the layout choice and the prefill
        // are rebuilt every time.
        initViews(rootView);
        return rootView;
    }
}
