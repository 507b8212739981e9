/*
 * Wires ChatFragment's annotated fields to its inflated layout: it looks up the send button,
 * message field and list by id, attaches the send click handler and loads the no_net string, and
 * unbind later clears those view references.
 */
package com.lanmedex.followapp_core.fragment;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lanmedex.followapp_core.R;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;

public class ChatFragment_ViewBinding implements Unbinder {
    private ChatFragment target;

    private View sendView;

    @UiThread
    public ChatFragment_ViewBinding(ChatFragment target, View source) {
        this.target = target;

        View view;
        // A missing id or a view of the wrong type throws here, so the layout must contain all
        // three views.
        view = Utils.findRequiredView(source, R.id.send, "field 'send' and method 'sendMsg'");
        target.send = Utils.castView(view, R.id.send, "field 'send'", MaterialButton.class);
        sendView = view;
        // The debouncing listener drops extra clicks that arrive before a pending one has run, so
        // a quick double tap calls sendMsg once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.sendMsg();
            }
        });
        target.editTextMsg = Utils.findRequiredViewAsType(source, R.id.editTextMsg, "field 'editTextMsg'", TextInputEditText.class);
        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);

        Context context = source.getContext();
        Resources res = context.getResources();
        target.no_net = res.getString(R.string.no_net);
    }

    @Override
    @CallSuper
    public void unbind() {
        ChatFragment target = this.target;
        // A second unbind throws, since target is cleared on the first call.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.send = null;
        target.editTextMsg = null;
        target.recyclerView = null;

        // The listener is removed through the kept button reference; no_net keeps its value.
        sendView.setOnClickListener(null);
        sendView = null;
    }
}
