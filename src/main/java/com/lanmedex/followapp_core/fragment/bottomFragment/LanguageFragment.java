/*
 * Shows a bottom-sheet language picker with English and Arabic radio buttons. It pre-checks the
 * button matching the language stored in the session. On confirm it applies and stores the choice,
 * closes the sheet and restarts at WelcomeActivity.
 */
package com.lanmedex.followapp_core.fragment.bottomFragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.lanmedex.followapp_core.R;
import com.lanmedex.followapp_core.activity.WelcomeActivity;
import com.lanmedex.followapp_core.adapter.AppController;
import com.lanmedex.followapp_core.adapter.AppLang;
import com.lanmedex.followapp_core.adapter.Cookies.SessionManagement;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.google.android.material.button.MaterialButton;

public class LanguageFragment extends BottomSheetDialogFragment {

    @BindView(R.id.btnSelectLang)         protected MaterialButton btnSelectLang;
    @BindView(R.id.radioButtonEn)         protected RadioButton radioButtonEn;
    @BindView(R.id.radioButtonAr)         protected RadioButton radioButtonAr;

    private SessionManagement session;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        session = SessionManagement.getSession(getContext());
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_language, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The window can be null before the dialog is attached, so the slide animation style is
        // only set when one exists.
        if (getDialog().getWindow() != null) {
            getDialog().getWindow().getAttributes().windowAnimations = R.style.AnimationBottomSheetDialogFragment;
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ButterKnife.bind(this,view);
        // A stored value other than "ar" or "en" leaves both buttons unchecked, and confirming
        // then falls through to "en".
        radioButtonAr.setChecked(session.getResLang().equals("ar"));
        radioButtonEn.setChecked(session.getResLang().equals("en"));
    }

    @OnClick(R.id.btnSelectLang)
    public void onClickBtnSelectLang() {
        // The chosen code is applied through AppLang, then written to the session, and
        // AppController reads it back from the session so all three agree.
        AppLang.Companion.getAppLang().setLang(getContext(),radioButtonAr.isChecked()?"ar" : "en");
        session.setResLang(radioButtonAr.isChecked()?"ar" : "en");
        AppController.getInstance().setLang(session.getResLang());
        // Allowing state loss lets the sheet close even if the activity has already saved its
        // state.
        dismissAllowingStateLoss();
        // FLAG_ACTIVITY_NEW_TASK is set on the intent, so WelcomeActivity is launched in a new
        // task and reloads under the new language.
        getActivity().startActivity(new Intent(getContext(), WelcomeActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));

    }

    @OnClick({R.id.radioButtonEn,R.id.radioButtonAr})
    protected void onClickRadioButton(View view) {
        // Clicking a radio button checks it, so only the other one is cleared here; this keeps at
        // most one checked.
        switch (view.getId()) {
            case R.id.radioButtonAr:
                radioButtonEn.setChecked(false);
                break;
            case R.id.radioButtonEn:
                radioButtonAr.setChecked(false);
                break;
            default:
                // Do nothing
                break;
        }
    }
}
