/*
 * Exercises the chat screens under Robolectric: the contact list, the chat window reached from it,
 * and the friend-request screen. Each test builds its activity with buildActivity(...).setup() and
 * drives it through view clicks. It reads the results from the shadow's queue of started
 * activities, the latest AlertDialog and the latest toast. The helpers click and openChatWithCarol
 * wrap steps that must run in order: pressing a dialog button and then idling the main looper, and
 * clicking a contact and then launching ChatActivity with the intent the list produced.
 */
package com.normetix.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.tama.MusullucellDialer.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ChatTest {

    /**
     * Idling the main looper after performClick lets the dialog's posted work run, so the toast or
     * finish it causes is visible to the next assertion.
     */
    private static void click(AlertDialog dialog, int which) {
        dialog.getButton(which).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private ChatActivity openChatWithCarol() {
        ChatListActivity list = Robolectric.buildActivity(ChatListActivity.class).setup().get();
        // Position 2 is Carol in the contact order that the first test asserts.
        shadowOf((ListView) list.findViewById(R.id.chat_listView)).performItemClick(2);
        Intent next = shadowOf(list).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), next.getComponent().getClassName());
        // Building ChatActivity from the captured intent carries its extras, such as the chatwith
        // name, into the new activity.
        return Robolectric.buildActivity(ChatActivity.class, next).setup().get();
    }

    @Test
    public void contactsListsFiveAndOnlyCarolAndDaveOpenAChat() {
        ChatListActivity list = Robolectric.buildActivity(ChatListActivity.class).setup().get();
        ListView view = (ListView) list.findViewById(R.id.chat_listView);
        String[] names = { "Alice", "Bob", "Carol", "Dave", "Erin" };
        assertEquals(names.length, view.getAdapter().getCount());
        for (int i = 0; i < names.length; i++) {
            assertEquals(names[i], view.getAdapter().getItem(i));
        }
        // Dave at position 3 opens a chat directly and passes his name as the chatwith extra.
        shadowOf(view).performItemClick(3);
        assertEquals("Dave", shadowOf(list).getNextStartedActivity().getStringExtra("chatwith"));

        shadowOf(view).performItemClick(1);
        // Bob at position 1 starts no activity. Instead a dialog offers a friend request, and its
        // Yes button only shows a toast, leaving the list open.
        assertNull(shadowOf(list).getNextStartedActivity());
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Click Yes to send request to Bob", shadowOf(dialog).getMessage().toString());
        click(dialog, DialogInterface.BUTTON_POSITIVE);
        assertEquals("Send Friend request class & Notification have to be implemented.", ShadowToast.getTextOfLatestToast());
        assertFalse(list.isFinishing());

        shadowOf(view).performItemClick(0);
        // Alice at position 0 also gets a dialog, and its negative button finishes the list
        // activity.
        click(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_NEGATIVE);
        assertTrue(list.isFinishing());
    }

    @Test
    public void chatWithCarolKeepsEveryMessageInOrder() {
        ChatActivity chat = openChatWithCarol();
        assertEquals("Chat with Carol", ((TextView) chat.findViewById(R.id.text_chat_with)).getText().toString());
        EditText input = (EditText) chat.findViewById(R.id.message);
        EditText history = (EditText) chat.findViewById(R.id.messageHistory);

        input.setText("hi");
        chat.findViewById(R.id.sendMessageButton).performClick();
        input.setText("there");
        chat.findViewById(R.id.sendMessageButton).performClick();
        // Each sent message is appended to the history with a trailing newline, and the input is
        // cleared after sending.
        assertEquals("hi\nthere\n", history.getText().toString());
        assertEquals("", input.getText().toString());

        // Sending with an empty input adds nothing, so the history still holds only the two
        // earlier lines.
        chat.findViewById(R.id.sendMessageButton).performClick();
        assertEquals("hi\nthere\n", history.getText().toString());
    }

    @Test
    public void friendRequestAcceptStaysDeclineCloses() {
        // The Logged_in_User extra names the sender shown in the request text.
        Intent intent = new Intent().putExtra("Logged_in_User", "Alice");
        NotificationReceiverActivity request = Robolectric.buildActivity(NotificationReceiverActivity.class, intent)
                .setup().get();
        TextView text = (TextView) request.findViewById(R.id.notifi_recv);
        assertEquals("Friend request from Alice", text.getText().toString());

        request.findViewById(R.id.btn_frd_accept).performClick();
        assertEquals("Hello, Implement request Positive respose", ShadowToast.getTextOfLatestToast());
        assertFalse(request.isFinishing());

        // Decline clears the request text and closes the screen, whereas accept only shows a
        // toast.
        request.findViewById(R.id.btn_frd_decline).performClick();
        assertEquals("", text.getText().toString());
        assertTrue(request.isFinishing());
    }
}
