/*
 * Binds AboutActivity's views and click handlers, and releases them on unbind. The constructor
 * looks up required views by ID, assigns ver and email to the activity's fields, and attaches
 * debouncing listeners that call senEmail and visitWeb. It keeps the two clicked views so unbind
 * can detach their listeners, and clears its target so a second unbind throws.
 */
package com.lanmedex.followapp_core.activity;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lanmedex.followapp_core.R;

public class AboutActivity_ViewBinding implements Unbinder {
  private AboutActivity target;

  private View emailView;

  private View websiteView;

  @UiThread
  public AboutActivity_ViewBinding(AboutActivity target) {
    // Uses the window's decor view as the lookup root, so the activity's content must already be
    // set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AboutActivity_ViewBinding(final AboutActivity target, View source) {
    this.target = target;

    View view;
    target.ver = Utils.findRequiredViewAsType(source, R.id.ver, "field 'ver'", TextView.class);
    view = Utils.findRequiredView(source, R.id.email, "field 'email' and method 'senEmail'");
    target.email = Utils.castView(view, R.id.email, "field 'email'", TextView.class);
    emailView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.senEmail();
      }
    });
    view = Utils.findRequiredView(source, R.id.website, "method 'visitWeb'");
    websiteView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.visitWeb();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    AboutActivity target = this.target;
    // Unbinding twice is rejected rather than silently ignored.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ver = null;
    target.email = null;

    emailView.setOnClickListener(null);
    emailView = null;
    websiteView.setOnClickListener(null);
    websiteView = null;
  }
}
