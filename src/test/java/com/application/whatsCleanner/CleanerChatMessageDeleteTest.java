/*
 * Drives ChatMessageDeleteActivity as a real activity and checks two things: the text it shows for
 * each file_type extra, and what its buttons do. Each screen is opened after a local-broadcast
 * receiver is registered for "custom-event-name". The receiver records the event's listenerEvent
 * extra, so the test can see whether Yes reported back. The main looper is drained after each
 * click because local broadcasts are delivered through it.
 */
package com.application.whatsCleanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.app.filemanager.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** The shared delete confirmation: a message per file_type; Yes answers the caller or deletes; Cancel closes. */
@RunWith(RobolectricTestRunner.class)
public class CleanerChatMessageDeleteTest {

    /**
     * Every listenerEvent string received, in arrival order. It is cleared by hand between the two
     * halves of the test.
     */
    private final List<String> heard = new ArrayList<>();

    /**
     * Each call registers one more receiver and never unregisters it. After two opens, a single
     * broadcast would be recorded once per receiver.
     */
    private ChatMessageDeleteActivity open(Intent intent) {
        LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent i) {
                heard.add(i.getStringExtra("listenerEvent"));
            }
        }, new IntentFilter("custom-event-name"));
        return Robolectric.buildActivity(ChatMessageDeleteActivity.class, intent).setup().get();
    }

    private static String message(Activity screen) {
        // Reads the confirmation text currently shown, so the tests can compare wording.
        return ((TextView) screen.findViewById(R.id.tv_chat_message_delete)).getText().toString();
    }

    @Test
    public void yesAnswersTheCallerAndCancelClosesSilently() {
        // The count extra is substituted into the grid message, so 3 yields "3 selected items".
        ChatMessageDeleteActivity screen = open(new Intent().putExtra("file_type", "clean_display_grid").putExtra("count", 3));
        assertEquals("Do you want to delete 3 selected items?", message(screen));
        screen.findViewById(R.id.chat_message_yes_delete).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Yes broadcasts the same file_type it was opened with, and then finishes.
        assertEquals("[clean_display_grid]", heard.toString());
        assertTrue(screen.isFinishing());

        heard.clear();
        // Without a count, this file_type gets the fixed "delete it permanently" wording. Cancel
        // must finish without broadcasting.
        screen = open(new Intent().putExtra("file_type", "cleaner_whatsapp"));
        assertEquals("Do you want to delete it permanently?", message(screen));
        screen.findViewById(R.id.chat_message_cancel).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(heard.isEmpty());
        assertTrue(screen.isFinishing());
    }
}
