/*
 * Wires LanguageFragment's three annotated views to their layout ids and routes their clicks to
 * the fragment's handlers. unbind clears those links. The constructor must run once on the
 * inflated view, and unbind at most once afterwards.
 */
package com.lanmedex.followapp_core.fragment.bottomFragment;

import android.view.View;
import android.widget.RadioButton;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lanmedex.followapp_core.R;
import com.google.android.material.button.MaterialButton;

public class LanguageFragment_ViewBinding implements Unbinder {
  private LanguageFragment target;

  /**
   * The found views are kept separately from the target's fields so unbind can remove their
   * listeners after the target reference is dropped.
   */
  private View btnSelectLangView;
  private View radioButtonEnView;
  private View radioButtonArView;

  @UiThread
  public LanguageFragment_ViewBinding(LanguageFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws with this description if the id is missing from the layout, so a
    // layout edit that drops a view fails at bind time.
    view = Utils.findRequiredView(source, R.id.btnSelectLang, "field 'btnSelectLang' and method 'onClickBtnSelectLang'");
    target.btnSelectLang = Utils.castView(view, R.id.btnSelectLang, "field 'btnSelectLang'", MaterialButton.class);
    btnSelectLangView = view;
    // DebouncingOnClickListener drops taps that arrive in quick succession, so a fast double tap
    // on confirm does not launch the welcome screen twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickBtnSelectLang();
      }
    });
    view = Utils.findRequiredView(source, R.id.radioButtonEn, "field 'radioButtonEn' and method 'onClickRadioButton'");
    target.radioButtonEn = Utils.castView(view, R.id.radioButtonEn, "field 'radioButtonEn'", RadioButton.class);
    radioButtonEnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Both radio buttons share one handler, which receives the clicked view and branches on
        // its id.
        target.onClickRadioButton(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.radioButtonAr, "field 'radioButtonAr' and method 'onClickRadioButton'");
    target.radioButtonAr = Utils.castView(view, R.id.radioButtonAr, "field 'radioButtonAr'", RadioButton.class);
    radioButtonArView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickRadioButton(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    LanguageFragment target = this.target;
    // A second unbind finds target already null and throws instead of clearing again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.btnSelectLang = null;
    target.radioButtonEn = null;
    target.radioButtonAr = null;

    // Listeners are removed before the references are dropped so the views no longer call into the
    // fragment.
    btnSelectLangView.setOnClickListener(null);
    btnSelectLangView = null;
    radioButtonEnView.setOnClickListener(null);
    radioButtonEnView = null;
    radioButtonArView.setOnClickListener(null);
    radioButtonArView = null;
  }
}
