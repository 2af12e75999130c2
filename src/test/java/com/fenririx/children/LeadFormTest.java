/*
 * Drives the lead form on MainActivity's second tab and the Form2Activity and SearchAreaActivity
 * screens it opens, with the stub server answering the posts. The country picker runs for real:
 * pickCountry clicks the row that launches it, builds the picker from the recorded Intent, clicks
 * the wanted country and passes the picker's result back. The host's result handling therefore
 * runs as it would on a device. Validation tests read the latest dialog or toast. The full path
 * also checks what PreferencesUtils saved and what the second step posted.
 */
package com.fenririx.children;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.fenririx.children.ui.EclApplication;
import com.fenririx.children.ui.activity.Form2Activity;
import com.fenririx.children.ui.activity.MainActivity;
import com.fenririx.children.ui.activity.PrivacyPolicyActivity;
import com.fenririx.children.ui.activity.SearchAreaActivity;
import com.fenririx.children.ui.activity.TermsServiceActivity;
import com.fenririx.children.utils.PreferencesUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;

import app.network.HttpClient;
import app.ui.adapter.SortModelAdapter;
import app.ui.fragment.LeadFormFragment;

/** Jobs 12, 13 and 14: the lead form's two steps and the country picker, against the stub server. */
@RunWith(RobolectricTestRunner.class)
public class LeadFormTest {
    private MainActivity main;
    private LeadFormFragment form;

    @Before
    public void openLeadForm() throws Exception {
        StubServer.start();
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.secondTab.performClick();
        form = main.secondFragment;
        // The fragment need not be visible right after the click, so the looper runs until it is.
        StubServer.idleUntil(() -> form.isVisible());
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static String dialogMessage() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // android.R.id.message is the view in which AlertDialog shows its message. The assertion
        // above fails if the latest dialog is already closed.
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    /** Opens the picker from the view, picks the named country and hands the result back. */
    private void pickCountry(Activity host, View countryRow, String name) {
        countryRow.performClick();
        Intent request = shadowOf(host).getNextStartedActivity();
        SearchAreaActivity picker = Robolectric.buildActivity(SearchAreaActivity.class, request).setup().get();
        SortModelAdapter adapter = picker.adapter;
        // Positions index sortedCountries directly, so the adapter's rows must follow that list's
        // order. If the name is not found, nothing is clicked and the isFinishing check below
        // fails.
        for (int i = 0; i < adapter.getCount(); i++) {
            if (picker.sortedCountries.get(i).getEn().equals(name)) {
                picker.listView.performItemClick(null, i, i);
                break;
            }
        }
        assertTrue(picker.isFinishing());
        // Delivers the picker's result code and Intent to the host, so the host's onActivityResult
        // runs.
        shadowOf(host).receiveResult(request, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
    }

    @Test
    public void bothStepsPostToTheServerAndLeaveStepOneReadOnly() throws Exception {
        form.nameEdit.setText("Amy");
        form.emailEdit.setText("amy@example.com");
        form.telEdit.setText("5551234");
        pickCountry(main, form.countryText, "China");
        assertEquals("China", form.countryText.getText().toString());
        form.getView().findViewById(R.id.next_btn).performClick();

        // Step two opens only after the server answers, so the looper runs until a started
        // activity is recorded.
        StubServer.idleUntil(() -> shadowOf(main).peekNextStartedActivity() != null);
        Intent step2 = shadowOf(main).getNextStartedActivity();
        assertEquals(Form2Activity.class.getName(), step2.getComponent().getClassName());
        // The stub server issues numeric lead ids, which step two receives in its Intent.
        assertTrue(step2.getStringExtra("leadId").matches("\\d+"));
        PreferencesUtils prefs = EclApplication.getInstance().getPreferencesUtils();
        assertEquals("Amy", prefs.getUserName());
        assertEquals("amy@example.com", prefs.getUserEmail());
        assertEquals("5551234", prefs.getUserTel());
        assertEquals("China", prefs.getCountryName());
        // The area code and key come from the picked country's data, not from any form field.
        assertEquals("86", prefs.getAreaCode());
        assertEquals("CN", prefs.getCountryKey());

        Form2Activity form2 = Robolectric.buildActivity(Form2Activity.class, step2).setup().get();
        assertEquals("Amy", text(form2, R.id.name_input));
        assertEquals("China", text(form2, R.id.country));
        assertEquals("CN", form2.countryKey);
        pickCountry(form2, form2.findViewById(R.id.country_layout), "Canada");
        assertEquals("Canada", text(form2, R.id.country));
        assertEquals("1", form2.areaCode);
        form2.ageView.setText("7");
        form2.gradeView.setText("2");
        form2.skypeInput.setText("amy.skype");
        Map<String, String> posted = new ConcurrentHashMap<>();
        OkHttpClient client = HttpClient.getInstance(null).okHttpClient;
        // HttpClient is a shared instance, so the test swaps in a copy of its client with an
        // interceptor. The interceptor records each form field, then forwards the request
        // unchanged. The finally block puts the original client back so later tests are
        // unaffected. The cast expects the confirm post to be form-encoded.
        HttpClient.getInstance(null).okHttpClient = client.newBuilder().addInterceptor(chain -> {
            FormBody body = (FormBody) chain.request().body();
            for (int i = 0; i < body.size(); i++) {
                posted.put(body.name(i), body.value(i));
            }
            return chain.proceed(chain.request());
        }).build();
        try {
            form2.findViewById(R.id.confirm_button).performClick();
            // Waits for step two to finish after the server accepts the post.
            StubServer.idleUntil(form2::isFinishing);
        } finally {
            HttpClient.getInstance(null).okHttpClient = client;
        }
        assertEquals("7", posted.get("age"));
        assertEquals("2", posted.get("grade"));
        assertEquals("amy.skype", posted.get("skype"));
        // The same code 23 is replayed to MainActivity below, which switches step one to its
        // read-only layout.
        assertEquals(23, shadowOf(form2).getResultCode());
        assertTrue(prefs.isEditForm());

        shadowOf(main).receiveResult(step2, 23, null);
        assertEquals(View.GONE, form.formLayout.getVisibility());
        assertEquals(View.VISIBLE, form.readOnlyLayout.getVisibility());
    }

    @Test
    public void stepOneStopsAtTheFirstMissingOrInvalidField() throws Exception {
        // Each click shows a dialog for the first failing check only. Fields are therefore filled
        // one at a time, to walk through name, email format and country in that order.
        form.getView().findViewById(R.id.next_btn).performClick();
        assertEquals(main.getString(R.string.enter_name), dialogMessage());

        form.nameEdit.setText("Amy");
        // "amy@example" has no dot in its domain part, so the email check rejects it.
        form.emailEdit.setText("amy@example");
        form.getView().findViewById(R.id.next_btn).performClick();
        assertEquals(main.getString(R.string.email_format_error), dialogMessage());

        form.emailEdit.setText("amy@example.com");
        form.getView().findViewById(R.id.next_btn).performClick();
        assertEquals(main.getString(R.string.select_country), dialogMessage());
        // the unchecked posts (submitLead(false)) save nothing and open nothing
        StubServer.idleUntil(() -> !form.progressDialog.isShowing());
        // An empty name means nothing reached the preferences, since the getter returns an empty
        // string for a missing key.
        assertEquals("", EclApplication.getInstance().getPreferencesUtils().getUserName());
        assertNull(shadowOf(main).peekNextStartedActivity());
    }

    @Test
    public void countryPickerSortsWithLetterHeadersAndJumpsFromTheSideBar() throws Exception {
        SearchAreaActivity picker = Robolectric.buildActivity(SearchAreaActivity.class).setup().get();
        SortModelAdapter adapter = picker.adapter;
        // The list is loaded from the bundled region asset, so this count depends on that file.
        assertTrue(adapter.getCount() > 200);
        assertEquals("Afghanistan", picker.sortedCountries.get(0).getEn());
        assertEquals("#", picker.sortedCountries.get(adapter.getCount() - 1).getSortLetters());
        String previous = "";
        for (int i = 0; i < adapter.getCount(); i++) {
            String letter = picker.sortedCountries.get(i).getSortLetters();
            // Each letter must equal the one before it, be "#", or sort after it, which is the
            // order PinyinComparator produces.
            assertTrue(letter.equals(previous) || letter.equals("#") || previous.compareTo(letter) < 0);
            View row = adapter.getView(i, null, picker.listView);
            // A row shows its letter header only when its letter differs from the previous row's,
            // so each section has exactly one header, on its first row.
            assertEquals(letter.equals(previous) ? View.GONE : View.VISIBLE, row.findViewById(R.id.sectionLetter).getVisibility());
            previous = letter;
        }
        View first = adapter.getView(0, null, picker.listView);
        assertEquals("Afghanistan", ((TextView) first.findViewById(R.id.title)).getText().toString());
        // The dialling code is shown with a "+" in front.
        assertEquals("+93", ((TextView) first.findViewById(R.id.phoneCode)).getText().toString());

        // touch the side bar on "S" (the 19th of 27 letters)
        View bar = picker.sideBar;
        long now = SystemClock.uptimeMillis();
        // 18.5 / 27 of the height is the middle of slot 18, which SideBar maps to index 18, "S".
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, bar.getHeight() * 18.5f / 27, 0));
        // Runs queued work so that the scroll started by the letter listener takes effect.
        StubServer.idleUntil(() -> true);
        int s = adapter.getPositionForSection('S');
        assertEquals("S", picker.sortedCountries.get(s).getSortLetters());
        // getPositionForSection gives the first row whose sort letter is S, and the list must be
        // scrolled so that this row is at the top.
        assertEquals(s, picker.listView.getFirstVisiblePosition());
    }

    @Test
    public void termsAndPrivacyLinksOpenTheirPages() {
        TextView terms = form.termsText;
        android.text.Spanned text = (android.text.Spanned) terms.getText();
        android.text.style.ClickableSpan[] spans = text.getSpans(0, text.length(), android.text.style.ClickableSpan.class);
        // The test expects the terms span to come first in getSpans' result and the privacy span
        // second.
        assertEquals("Terms of Service", text.subSequence(text.getSpanStart(spans[0]), text.getSpanEnd(spans[0])).toString());
        assertEquals("Privacy Policy", text.subSequence(text.getSpanStart(spans[1]), text.getSpanEnd(spans[1])).toString());
        spans[0].onClick(terms);
        assertEquals(TermsServiceActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        spans[1].onClick(terms);
        assertEquals(PrivacyPolicyActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void stepTwoChecksInOrderAndShowsTheServersRefusal() throws Exception {
        // An unknown lead id makes the stub server refuse the post, which is what the last step of
        // this test checks.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Form2Activity.class).putExtra("leadId", "no-such-lead");
        Form2Activity form2 = Robolectric.buildActivity(Form2Activity.class, intent).setup().get();
        form2.nameInput.setText("Amy");
        form2.emailInput.setText("amy@example.com");
        form2.findViewById(R.id.confirm_button).performClick();
        assertEquals(form2.getString(R.string.please_select_country), dialogMessage());

        form2.countryView.setText("China");
        form2.telInput.setText("5551234");
        // With country and phone filled in, the next check in line is age.
        form2.findViewById(R.id.confirm_button).performClick();
        assertEquals(form2.getString(R.string.plesa_select_age), dialogMessage());

        form2.ageView.setText("7");
        form2.findViewById(R.id.confirm_button).performClick();
        StubServer.idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(form2.getString(R.string.plesa_check_info), ShadowToast.getTextOfLatestToast());
        // A refusal leaves step two open so the data can be corrected.
        assertTrue(!form2.isFinishing());
        // required labels start with a red mark
        android.text.Spanned label = (android.text.Spanned) ((TextView) form2.findViewById(R.id.label_email)).getText();
        android.text.style.ForegroundColorSpan red = label.getSpans(0, 1, android.text.style.ForegroundColorSpan.class)[0];
        assertEquals(0xFFFF0000, red.getForegroundColor());
        // The red span covers only the first character of the label.
        assertEquals(1, label.getSpanEnd(red));
    }
}
