package com.nortetor.agriculture.widget.baidu_voice.tts;

import android.speech.tts.TextToSpeech;

import com.nortetor.agriculture.AppContext;
import com.nortetor.agriculture.service.CacheManager;

import java.util.Locale;

/**
 * Speaks the app's voice prompts through the device's text-to-speech engine. Each prompt has a
 * level (1 faults, 2 flight modes, 3 notices, 4 repeated status); a level switched off in the
 * voice settings is not spoken, level 4 is spoken at most once per level4_interval ms, and a
 * prompt of a higher level (lower number) cuts off the one being spoken.
 */
public class TXGSpeaker implements TextToSpeech.OnInitListener {

    private static TXGSpeaker instance;

    private TextToSpeech tts;
    private boolean ready;
    private boolean tg_level_1;
    private boolean tg_level_2;
    private boolean tg_level_3;
    private boolean tg_level_4;
    private long level4_interval;
    private long lastLevel4Time;
    private int speakingLevel = Integer.MAX_VALUE;
    private long speakingUntil;

    /**
     * The first call reads the voice settings and starts the engine. Later setting changes must go
     * through the setters.
     */
    public static synchronized TXGSpeaker getInstance() {
        if (instance == null) {
            instance = new TXGSpeaker();
        }
        return instance;
    }

    private TXGSpeaker() {
        CacheManager cache = CacheManager.getInstace();
        tg_level_1 = cache.getVoiceSwitch1();
        tg_level_2 = cache.getVoiceSwitch2();
        tg_level_3 = cache.getVoiceSwitch3();
        tg_level_4 = cache.getVoiceSwitch4();
        level4_interval = cache.getVoiceInterval4();
        // The engine starts asynchronously; prompts pushed before a successful onInit are not
        // spoken.
        tts = new TextToSpeech(AppContext.getInstance(), this);
    }

    @Override
    public void onInit(int status) {
        // On failure, ready stays false and nothing is ever spoken.
        if (status == TextToSpeech.SUCCESS) {
            tts.setLanguage(Locale.getDefault());
            ready = true;
        }
    }

    public void push(String text, int level) {
        if (text == null || text.isEmpty() || !isOn(level)) {
            return;
        }
        long now = System.currentTimeMillis();
        if (level == 4) {
            // The throttle clock advances even when the engine is not ready, so that prompt still
            // blocks the next level 4.
            if (now - lastLevel4Time < level4_interval) {
                return;
            }
            lastLevel4Time = now;
        }
        boolean busy = now < speakingUntil;
        // A more urgent prompt cuts off the current one. Example: level 3 speaking and level 1
        // arriving gives QUEUE_FLUSH; equal or less urgent prompts wait in the queue.
        int mode = busy && level < speakingLevel ? TextToSpeech.QUEUE_FLUSH : TextToSpeech.QUEUE_ADD;
        // While busy, remember the most urgent level still in the queue.
        speakingLevel = busy ? Math.min(level, speakingLevel) : level;
        // A rough length of the utterance, to know whether a later prompt would interrupt it.
        speakingUntil = Math.max(now, speakingUntil) + 250L * text.length();
        if (ready) {
            tts.speak(text, mode, null, String.valueOf(now));
        }
    }

    private boolean isOn(int level) {
        switch (level) {
            case 1:
                return tg_level_1;
            case 2:
                return tg_level_2;
            case 3:
                return tg_level_3;
            case 4:
                return tg_level_4;
            // Levels outside 1 to 4 are always spoken.
            default:
                return true;
        }
    }

    public void setTg_level_1(boolean on) {
        tg_level_1 = on;
    }

    public void setTg_level_2(boolean on) {
        tg_level_2 = on;
    }

    public void setTg_level_3(boolean on) {
        tg_level_3 = on;
    }

    public void setTg_level_4(boolean on) {
        tg_level_4 = on;
    }

    public void setLevel4_interval(int intervalMs) {
        // Applies from the next level 4 prompt on.
        level4_interval = intervalMs;
    }
}
