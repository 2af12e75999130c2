/*
 * Gives every subclass fragment one shared progress dialog, built in onCreate with the custom
 * dialog style and a wait message. Back can cancel it, but a touch outside cannot, and subclasses
 * may only use it after onCreate.
 */
package app.ui.fragment;

import android.app.ProgressDialog;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.fenririx.children.R;

public class BaseFragment extends Fragment {

    public ProgressDialog progressDialog;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        progressDialog = new ProgressDialog(getActivity(), R.style.custom_dialog);
        progressDialog.setMessage(getResources().getString(R.string.wait_moment));
        progressDialog.setCancelable(true);
        progressDialog.setCanceledOnTouchOutside(false);
    }
}
