/*
 * Keeps an in-memory rolling log of text lines built from MessageEvents of type 1, which arrive
 * through the EventBus @Subscribe method once PopEventBus registers the single instance. Each
 * accepted message becomes a line stamped with the event's creation time. A message equal to the
 * previous one is folded into the last line instead of adding a new line, and the list is cut back
 * once it reaches the size limit.
 */
package com.cyrenex.android.common.eventbus;

import android.text.TextUtils;

import org.greenrobot.eventbus.Subscribe;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class EventLogBuffer {
    private static EventLogBuffer instance;
    /**
     * Once the list holds maxSize lines, the first trimSize are dropped, so 800 lines become 600.
     */
    private static int maxSize = 800;
    private static int trimSize = 200;
    private List<String> lines = new ArrayList<>();
    private static final SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm:ss ", Locale.CHINA);
    private String lastMessage;

    private EventLogBuffer() {
    }

    public static EventLogBuffer getInstance() {
        if (instance == null) {
            synchronized(EventLogBuffer.class) {
                if (instance == null) {
                    instance = new EventLogBuffer();
                }
            }
        }

        return instance;
    }

    @Subscribe
    public void onEvent(MessageEvent event) {
        if (event.getType() == 1) {
            String message = event.getMessage();
            if (!TextUtils.isEmpty(message)) {
                // the filter keywords are unset (null), so every message passes
                if (TextUtils.isEmpty(null) || message.contains(null) || TextUtils.isEmpty(null) || message.contains(null)) {
                    // Locks the singleton so that lines and lastMessage change together when
                    // events arrive on several threads.
                    synchronized(instance) {
                        StringBuilder builder = new StringBuilder();
                        builder.append(timeFormat.format(new Date(event.getTimestamp())));
                        if (this.lastMessage != null && this.lastMessage.equals(message)) {
                            // a repeated message only prefixes a new time to the last line
                            builder.append(" ").append(this.lines.get(this.lines.size() - 1));
                            this.lines.remove(this.lines.size() - 1);
                            this.lines.add(builder.toString());
                        } else {
                            builder.append(": " + message);
                            this.lines.add(builder.toString());
                            this.lastMessage = message;
                        }

                        if (this.lines.size() >= maxSize) {
                            List<String> tmp = this.lines;
                            this.lines = new ArrayList<>(tmp.subList(trimSize, tmp.size()));
                        }

                    }
                }
            }
        }
    }
}
