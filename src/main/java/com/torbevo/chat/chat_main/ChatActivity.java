/*
 * Shows a one-to-one chat screen. On setup it asks the presenter for message history with the
 * attendee named in the intent's serialized FriendData. The presenter calls back into
 * onHistoryFetch and onMessageReceived, which fill the ChatAdapter. Typed text goes from onClick
 * to the presenter, and the sent message comes back through onMessageReceived. The list is
 * scrolled to the newest message on the first loaded page, on new messages and whenever the soft
 * keyboard opens.
 */
package com.torbevo.chat.chat_main;

import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageButton;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.annimon.stream.Stream;
import com.ccap.R;
import com.torbevo.Utils.Utility;
import com.torbevo.backend.customized.CustomEditText;
import com.torbevo.chat.base.ChatBaseActivity;
import com.torbevo.data.ChatMessage;
import com.torbevo.data.FriendData;
import com.torbevo.session.ListWatcher;

import java.util.List;

public class ChatActivity extends ChatBaseActivity<ChatMainPresenter> implements ChatMainContract.View {
    /**
     * Set true after a history page is added and false once a null page arrives; the scroll
     * listener can read it when the top of the list is reached.
     */
    private boolean fetchHistory = true;
    private ChatAdapter adapter;
    private RecyclerView recyclerView;
    private CustomEditText sendText;
    private ImageButton sendBtn;
    private Toolbar toolbar;

    private LinearLayoutManager layoutManager;

    /**
     * Set in initViews so that only the first non-null history page scrolls the list to the end;
     * onHistoryFetch clears it after that scroll.
     */
    private boolean navigateToBottom=false;

    @Override
    public void initViews() {
        toolbar= findViewById(R.id.toolbar);

        recyclerView=findViewById(R.id.recyclerView);
        layoutManager=new LinearLayoutManager(this);
        // Stacking from the end keeps a short conversation pinned to the bottom of the screen,
        // next to the input field.
        layoutManager.setStackFromEnd(true);
        recyclerView.setLayoutManager(layoutManager);

        sendText=findViewById(R.id.sendtext);
        sendText.stopCopyPasteOptions(true);
        sendBtn= findViewById(R.id.sendBtn);
        navigateToBottom=true;
        adapter= new ChatAdapter(this,getAttendeeId());
        recyclerView.setAdapter(adapter);

        final View contentView = recyclerView;
        contentView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect r = new Rect();
                contentView.getWindowVisibleDisplayFrame(r);
                int screenHeight = contentView.getRootView().getHeight();

                // r.bottom is the position above soft keypad or device button.
                // if keypad is shown, the r.bottom is smaller than that before.
                int keypadHeight = screenHeight - r.bottom;

                // Example: with a root height of 2000 px and a visible frame ending at 1200,
                // keypadHeight is 800, above the 300 px threshold, so the list jumps to the last
                // message.
                if (keypadHeight > screenHeight * 0.15) { // 0.15 ratio is perhaps enough to determine keypad height.
                    // keyboard is opened
                    scrollRecyclerViewToBottom(recyclerView);
                }
            }
        });
    }

    /**
     * Jumps to the last item; the null and empty checks prevent a scroll to position -1, and with
     * 5 items it scrolls to index 4.
     */
    private static void scrollRecyclerViewToBottom(final RecyclerView recyclerView) {
        RecyclerView.Adapter adapter = recyclerView.getAdapter();
        if (adapter != null && adapter.getItemCount() > 0) {
            recyclerView.scrollToPosition(adapter.getItemCount() - 1);
        }
    }

    @Override
    public void setUp() {
        setToolbar(getLocale("CHAT"), true);
        showProgress(getLocale("FETCHING_HISTORY"));
        // Timestamp 0 requests the first page; the result comes back through onHistoryFetch, which
        // hides this progress dialog.
        getPresenter().fetchChatHistory(this, getAttendeeId(), 0);
    }

    /**
     * Reads the attendee id from the FriendData serialized under the "data" extra; with no extras
     * it returns an empty string.
     */
    private String getAttendeeId(){
        Bundle bundle= getIntent().getExtras();
        if(bundle!=null){
            FriendData data= (FriendData) bundle.getSerializable("data");
            return data.attendeeId;
        }
        return "";
    }



    @Override
    public int getLayout() {
        return R.layout.layout_message_detail;
    }

    @Override
    public ChatMainPresenter setPresenter() {
        return new ChatMainPresenter(this);
    }

    @Override
    public void setThemeColors() {
        viewsColorList.add(toolbar);
    }

    @Override
    public String[] getScreenName() {
        return new String[0];
    }

    @Override
    public void onHistoryFetch(final List<ChatMessage> list) {

        // A null list ends loading: existing items are redrawn, the view scrolls to the end, the
        // history flag is cleared and the progress is hidden.
        if (list == null) {
            if (adapter != null) {
                if(adapter.getItemCount()>0)
                adapter.notifyDataSetChanged();
            }
        }
        if (list == null) {
            scrollRecyclerViewToBottom(recyclerView);

            fetchHistory = false;
            hideProgress();
            return;
        }

        // Skips a page whose first message has the same timestamp as the current first item,
        // treating it as already shown. When items exist, each message is passed with its index to
        // addAtChat; an empty adapter takes the whole list at once.
        if (!(adapter.getItemCount()>0&&list.get(0).timestamp==adapter.getItem(0).timestamp)) {

            if(adapter.getItemCount()>0)
               Stream.of(list).forEachIndexed(adapter::addAtChat);
            else
               adapter.addAll(list);
            fetchHistory = true;
        }

        if(navigateToBottom){
            scrollRecyclerViewToBottom(recyclerView);
            navigateToBottom=false;
        }
        hideProgress();

        // Notifies the shared ListWatcher after every non-null page, including one skipped as a
        // duplicate.
        ListWatcher.getInstance().notifyList();

    }

    @Override
    public void listenerHandler(boolean register) {
        super.listenerHandler(register);
        sendBtn.setOnClickListener(this);
        recyclerView.addOnScrollListener(recyclerScroller);
    }

    @Override
    public void onMessageReceived(ChatMessage message) {
        // A message whose timestamp equals the last shown one is dropped; only that last item is
        // compared. The input is cleared whenever a message is added, and the list scrolls only if
        // it already had items.
        if (adapter.getItemCount() == 0) {
            adapter.add(message);
            sendText.setText("");
        } else {
            if(adapter.getItemCount()>0&&adapter.getItem(adapter.getItemCount()-1).timestamp==message.timestamp){
            }else {
                adapter.add(message);
                sendText.setText("");
                recyclerView.scrollToPosition(adapter.getItemCount() - 1);
            }
        }

    }

    @Override
    protected void onPause() {
        // Marks the conversation read each time the screen pauses, before the superclass handles
        // the pause.
        getPresenter().markChatRead(this,getAttendeeId());
        super.onPause();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id=v.getId();
        switch (id){
            case R.id.sendBtn:
                String text= sendText.getText().toString();
                // Non-empty text with network is sent after clearing the field. Empty text with
                // network puts an error on the field. Without network a toast is shown, even if
                // text was typed.
                if(!Utility.isTextEmpty(text)&&Utility.hasNetwork(this)){
                    sendText.setText("");
                    getPresenter().sendMessage(this,text,getAttendeeId());
                }
                else if(Utility.hasNetwork(this)) {
                    sendText.setError(getLocale("PLEASE_ENTER_MESSAGE"));
                }else {
                    Toast.makeText(this,getLocale("PLEASE_CHECK_INTERNET_CONNECTION"),Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    private final RecyclerView.OnScrollListener recyclerScroller = new RecyclerView.OnScrollListener() {

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);

        }

        @Override
        public void onScrolled(RecyclerView rv, int dx, int dy) {
            super.onScrolled(rv, dx, dy);
            // Position 0 being visible means the oldest loaded message is on screen.
            if(layoutManager.findFirstVisibleItemPosition()==0){
                if(fetchHistory){
                }


            }

        }
    };


}
