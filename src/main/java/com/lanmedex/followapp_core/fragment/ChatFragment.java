/*
 * Runs a chat screen whose message list is filled from a local Room table rather than straight
 * from the network. While the session's first-login flag is false, it downloads the stored history
 * from the server and inserts each message into Room; the LiveData observer set up in
 * getChatFromSQL then appends the new rows to the adapter. Sending also goes through Room first:
 * the message is inserted locally so it appears at once, then posted to the server while the input
 * stays locked until Volley reports success or failure.
 */
package com.lanmedex.followapp_core.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindString;
import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.android.volley.Request;
import com.android.volley.toolbox.StringRequest;
import com.lanmedex.followapp_core.R;
import com.lanmedex.followapp_core.adapter.AppController;
import com.lanmedex.followapp_core.adapter.AppDatabase;
import com.lanmedex.followapp_core.adapter.CardAdapter.ChatCardAdapter;
import com.lanmedex.followapp_core.adapter.ConnectionDetector;
import com.lanmedex.followapp_core.adapter.Cookies.SessionManagement;
import com.lanmedex.followapp_core.adapter.DateTimeUtils;
import com.lanmedex.followapp_core.adapter.ErrorUtils;
import com.lanmedex.followapp_core.adapter.RequestURL;
import com.lanmedex.followapp_core.model.Chat;
import com.lanmedex.followapp_core.ui.ProgressDialogLayout.DotsProgressDialog;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class ChatFragment extends Fragment {

    /**
     * Last message built, either by sendMsg or by the history loop in getAllChat; the send request
     * body reads its text from this field.
     */
    private Chat chat;
    private SessionManagement session;

    private ChatCardAdapter chatCardAdapter;

    @BindView(R.id.send)
    protected MaterialButton send;
    @BindView(R.id.editTextMsg)
    protected TextInputEditText editTextMsg;
    @BindView(R.id.recyclerView)
    protected RecyclerView recyclerView;

    private Context context;
    private DotsProgressDialog pDialog;
    private ConnectionDetector connectionDetector;
    /**
     * Filled from a string resource during view binding, so it holds a value only after
     * onViewCreated has run.
     */
    @BindString(R.string.no_net)    protected String no_net ;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requires the fragment to be attached, since getActivity() is dereferenced; the
        // application context is what the later Room and layout calls use.
        this.context = getActivity().getApplicationContext();
        this.session = SessionManagement.getSession(context);
        this.connectionDetector = ConnectionDetector.getInstance(getActivity());
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_chat, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Binding must come before anything touches send, editTextMsg, recyclerView or no_net;
        // those fields stay null until this call.
        ButterKnife.bind(this, view);
        ((AppCompatActivity)getActivity()).getSupportActionBar().setElevation(8.0f);
        pDialog = new DotsProgressDialog(getActivity(), getString(R.string.please_wait) );
        // Non-cancelable, so the wait dialog cannot be dismissed by the user while history or
        // stored messages load.
        pDialog.setCancelable(false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setHasFixedSize(true);
        // The adapter starts empty and createView appends Room rows in order, so its item count
        // doubles as the index of the next unseen message.
        chatCardAdapter = new ChatCardAdapter(new ArrayList<>());
        recyclerView.setAdapter(chatCardAdapter);
        // The flag is set true only after a history download parses fully, so the server is asked
        // for history only until one such download succeeds.
        if(! session.getPrefFirstLogin()) {
            if (connectionDetector.isConnectingToInternet()) {
                getAllChat();
            } else {
                Toast.makeText(context, no_net, Toast.LENGTH_SHORT).show();
            }
        }
        // Room's list shows the fetched history as it is stored, and each message sent later.
        getChatFromSQL();
    }

    private void createView(List<Chat> chatList) {
        // Each Room emission ends the wait shown by getChatFromSQL or getAllChat.
        hideDialog();
        // Room hands over the whole list each time; the messages already shown are skipped.
        for (int i = chatCardAdapter.getItemCount(); i < chatList.size(); i++) {
            // For example, with 3 items shown and a 5-item list, indices 3 and 4 are added and the
            // view jumps to position 4; a shorter or equal list adds nothing and removes nothing.
            chatCardAdapter.addMsg(chatList.get(i));
        }
        if (chatCardAdapter.getItemCount() > 1)
            recyclerView.getLayoutManager().scrollToPosition(chatCardAdapter.getItemCount() - 1);
    }

    @OnClick(R.id.send)
    protected void sendMsg(){
        // Blank or whitespace-only input is dropped before any network or database work.
        if(editTextMsg.getText().toString().trim().isEmpty()) return;

        if(! connectionDetector.isConnectingToInternet()){
            Toast.makeText(getContext(), getString(R.string.no_net) ,Toast.LENGTH_SHORT).show();
            return;
        }

        // Any exception inside, for example from the Room user lookup, is swallowed and the send
        // goes no further.
        try {

            // The text is trimmed, stamped with the current date, marked 1 like server messages
            // that carry a ChatFrom value, and tagged with the GUID of the user row stored in
            // Room.
            chat = new Chat(editTextMsg.getText().toString().trim(),
                            DateTimeUtils.getDate(), 1,
                            AppDatabase.Companion.getAppDatabase(getContext()).userDao().selectUser().getGuid());

            // Inserting before the request lets the Room observer show the message immediately;
            // the stored row stays even if the post later fails.
            setChatToSQL(chat);
            editTextMsg.setText("");
            // Input stays disabled until one of the Volley callbacks calls unlockChat, which
            // blocks a second send while this one is pending.
            editTextMsg.setEnabled(false);
            send.setEnabled(false);

            StringRequest req = new StringRequest(Request.Method.POST, (session.getSECTION() + RequestURL.CHAT),
                    response -> unlockChat() ,
                    error -> {
                        unlockChat();
                        ErrorUtils.showErrorToast(getContext(), error);
                    }
            ) {
                @Override
                protected Map<String, String> getParams() {
                    // Chat_Text is read from the chat field when Volley builds the body, and
                    // Chat_From uses the session GUID rather than the user row's GUID.
                    Map<String, String> params = new HashMap<>();
                    params.put("Chat_From", session.getGUID());
                    params.put("Chat_Text", chat.getMsgText());
                    return params;
                }
            };

            AppController.getInstance().addToRequestQueue(req, ChatFragment.class.getSimpleName());
        }
        catch (Exception ex){}
    }

    private void bindMsg(Chat chat){

        // A null message is ignored; otherwise it is appended directly to the adapter without
        // going through Room, and the list smooth-scrolls to the end.
        if(chat == null) return;

            chatCardAdapter.addMsg(chat);
            if (chatCardAdapter.getItemCount() > 1)
                recyclerView.getLayoutManager().smoothScrollToPosition(recyclerView, null, chatCardAdapter.getItemCount() - 1);
    }

    private void setChatToSQL(Chat chat){
        try {
            // Insert errors are swallowed, so a failed insert simply means the message never
            // reaches the list through the observer.
            AppDatabase.Companion.getAppDatabase(getContext()).msgChatDao().insert(chat);
        }catch (Exception e){ }
    }

    private void getChatFromSQL(){
        try {
            // The dialog shown here is dismissed by the first createView call.
            showDialog();
            // The LiveData is scoped to the view lifecycle, so updates stop when the view is
            // destroyed; each emission passes createView the full stored list for the session
            // GUID.
            AppDatabase.Companion.getAppDatabase(getContext())
                    .msgChatDao()
                    .selectAll(SessionManagement.getSession(getContext()).getGUID())
                    .observe(getViewLifecycleOwner(), this::createView);
        }
        catch (Exception ex){ }

    }

    private void unlockChat(){
        send.setEnabled(true);
        editTextMsg.setEnabled(true);
    }

    private void getAllChat(){

        showDialog();

        // Posts the session GUID with request id 12; the reply must hold a boolean status and a
        // data string that itself parses as a JSON array.
        StringRequest req = new StringRequest(Request.Method.POST, (session.getSECTION() + RequestURL.GET_REQ),
                response -> {
                    try {
                        hideDialog();
                        JSONObject jsonObject = new JSONObject(response);
                        boolean success = jsonObject.getBoolean("status");
                        // A false status or an empty array returns without setting the first-login
                        // flag, so history is requested again on the next visit.
                        if (!success) return;
                        JSONArray dataObject = new JSONArray(jsonObject.getString("data"));
                        if(dataObject.length() == 0) return;
                        for (int i = 0; i < dataObject.length(); i++) {
                            JSONObject object = dataObject.getJSONObject(i);
                            // Each entry becomes a Chat marked 1 when ChatFrom is present and 0
                            // when it is JSON null; ChatSend is parsed into a date.
                            chat = new Chat(
                                    object.getString("ChatText"),
                                    DateTimeUtils.getDateFromString(object.getString("ChatSend")),
                                    ( (! object.isNull("ChatFrom")) ? 1 : 0) ,
                                    AppDatabase.Companion.getAppDatabase(getContext()).userDao().selectUser().getGuid());
                            // Rows are inserted one by one, and the Room observer appends them to
                            // the list as they are stored.
                            setChatToSQL(chat);
                        }
                        session.setPrefFirstLogin(true);
                    } catch (Exception e) {
                        // On any parse or lookup failure the flag stays false and the stored list
                        // is observed again.
                        getChatFromSQL();
                    }
                },
                error -> {
                    hideDialog();
                    // Uses the application context captured in onCreate rather than getContext(),
                    // which returns null once the fragment detaches.
                    ErrorUtils.showErrorToast(context, error);
                }
        ) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("GUID", session.getGUID());
                params.put("Req_ID", "12");
                return params;
            }
        };

        AppController.getInstance().addToRequestQueue(req, "getAllChat");
    }

    private void showDialog() {
        // The isShowing checks let show and hide be called repeatedly and in any order from the
        // different load paths.
        if (pDialog.isShowing()) return;
        pDialog.show();
    }

    private void hideDialog() {
        if (!pDialog.isShowing()) return;
        pDialog.dismiss();
    }

}
