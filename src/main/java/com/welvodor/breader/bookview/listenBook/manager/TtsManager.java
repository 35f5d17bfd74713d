package com.welvodor.breader.bookview.listenBook.manager;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;
import android.text.TextUtils;

import com.welvodor.breader.bookview.listenBook.model.SpeakerInfo;
import com.welvodor.breader.bookview.listenBook.request.ListenHistoryRequest;
import com.welvodor.breader.bookview.listenBook.utils.TtsListenUtils;
import com.welvodor.breader.commonlib.db.BookHistoryRepository;
import com.welvodor.breader.commonlib.model.read.BookInfo;

import org.json.JSONObject;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Locale;

/**
 * The book being listened to, for the whole app: the platform's text-to-speech engine, the
 * player of the book (listenBookManager), the voice (speed, speaker), the sleep timer and the
 * listen record. A listening session lasts from initListenManager until destoryListenBook.
 */
public class TtsManager {

    private static final TtsManager INSTANCE = new TtsManager();

    /** The book on the listen page. */
    public BookInfo mInitBookInfo;
    public String listenBookId;
    public String listenBookCover;
    /** The player of the session's book; null when no book is listened to. */
    public ListenBookManager listenBookManager;

    private TextToSpeech mTts;
    /** Whether the engine has bound and can speak. */
    private boolean mTtsReady;
    private ListenBookPageCallback mPageCallback;
    private boolean mListenEndAtThisChapter;
    final Handler mHandler = new Handler(Looper.getMainLooper());

    /** The sleep timer's end: playback stops. */
    private final Runnable mTimerEnd = new Runnable() {
        @Override
        public void run() {
            if (listenBookManager != null) {
                listenBookManager.pauseListen();
            }
        }
    };

    public static TtsManager getInstance() {
        return INSTANCE;
    }

    /** Binds the platform's text-to-speech engine, once; a sentence asked for before it is ready is spoken then. */
    public void initTts(Context context) {
        if (mTts != null) {
            return;
        }
        mTts = new TextToSpeech(context.getApplicationContext(), new TextToSpeech.OnInitListener() {
            @Override
            public void onInit(int status) {
                mTtsReady = status == TextToSpeech.SUCCESS;
                if (mTtsReady) {
                    applySpeed(TtsPreferences.getPreferences("speed_preference", "50"));
                    applySpeaker(TtsListenUtils.getSelectSpeaker());
                    if (listenBookManager != null) {
                        listenBookManager.onEngineReady();
                    }
                }
            }
        });
        mTts.setOnUtteranceProgressListener(new UtteranceProgressListener() {
            @Override
            public void onStart(String utteranceId) {
            }

            @Override
            public void onDone(final String utteranceId) {
                // The engine reports on its own thread; the player runs on the main one.
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (listenBookManager != null) {
                            listenBookManager.onSentenceDone(utteranceId);
                        }
                    }
                });
            }

            @Override
            public void onError(String utteranceId) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (listenBookManager != null) {
                            listenBookManager.pauseListen();
                        }
                    }
                });
            }
        });
    }

    /** Starts a listening session of the book at the chapter and offset given (below 1: the first chapter). */
    public void initListenManager(String bookId, int chapterNum, int offset, ListenBookPageCallback callback) {
        if (listenBookManager != null) {
            listenBookManager.stopSpeaking();
        }
        cancelTimers();
        mListenEndAtThisChapter = false;
        listenBookId = bookId;
        mPageCallback = callback;
        listenBookManager = new ListenBookManager(this, bookId, Math.max(1, chapterNum), Math.max(0, offset));
    }

    /** Applies the chosen speed and the speaker's voice to the engine. */
    public void setParam(Context context, SpeakerInfo speakerInfo) {
        if (mTts == null) {
            initTts(context);
        }
        if (mTtsReady) {
            applySpeed(TtsPreferences.getPreferences("speed_preference", "50"));
            applySpeaker(speakerInfo);
        }
    }

    public void setListenBookPageCallback(ListenBookPageCallback callback) {
        mPageCallback = callback;
    }

    /** Whether a listening session is open (a book is being listened to, playing or paused). */
    public boolean isCanListen() {
        return listenBookManager != null;
    }

    /** Whether the book is playing now. */
    public boolean isListening() {
        return listenBookManager != null && listenBookManager.mListening;
    }

    /** True: playback stops when the current chapter ends. */
    public void setListenEndAtThisChapter(boolean endAtThisChapter) {
        mListenEndAtThisChapter = endAtThisChapter;
    }

    boolean isListenEndAtThisChapter() {
        return mListenEndAtThisChapter;
    }

    /** Stops playback after the minutes given; "0" (or "1", the chapter end) only clears the timer. */
    public void startListenSetTimer(String minutes) {
        mHandler.removeCallbacks(mTimerEnd);
        int value = parse(minutes, 0);
        if (value > 1) {
            mHandler.postDelayed(mTimerEnd, value * 60 * 1000L);
        }
    }

    /** Speed as "rate times 50"; the sentence being read is read again at the new speed. */
    public void changeListenSpeed(String speed) {
        if (mTtsReady) {
            applySpeed(speed);
        }
        if (listenBookManager != null) {
            listenBookManager.speakAgain();
        }
    }

    /** Changes to the chosen speaker; the sentence being read is read again in the new voice. */
    public void changeSpeaker(Context context) {
        setParam(context, TtsListenUtils.getSelectSpeaker());
        if (listenBookManager != null) {
            listenBookManager.speakAgain();
        }
    }

    /** Keeps the place listened to in the book's reading history, for a book that has one. */
    public void saveListenRecord() {
        if (listenBookManager == null) {
            return;
        }
        BookHistoryRepository repository = new BookHistoryRepository();
        BookInfo history = repository.findHistory(listenBookManager.mBookId);
        if (history != null) {
            history.setChapterNum(listenBookManager.mChapterNum);
            history.setElementOffset(listenBookManager.getOffset());
            repository.save(history, true);
        }
    }

    /** Tells the server the place listened to. */
    public void addListenHistoryToServer() {
        if (listenBookManager != null) {
            new ListenHistoryRequest(listenBookManager.mBookId, listenBookManager.mChapterNum, listenBookManager.getOffset(), null);
        }
    }

    /** Ends the listening session: the engine stops and lets go, the timers end. */
    public void destoryListenBook() {
        if (listenBookManager != null) {
            listenBookManager.pauseListen();
        }
        cancelTimers();
        listenBookManager = null;
        listenBookId = null;
        mInitBookInfo = null;
        mPageCallback = null;
        if (mTts != null) {
            mTts.shutdown();
            mTts = null;
            mTtsReady = false;
        }
    }

    private void cancelTimers() {
        mHandler.removeCallbacksAndMessages(null);
    }

    boolean isTtsReady() {
        return mTtsReady;
    }

    void speak(String text, String utteranceId) {
        mTts.speak(text, TextToSpeech.QUEUE_FLUSH, null, utteranceId);
    }

    void stopEngine() {
        if (mTts != null) {
            mTts.stop();
        }
    }

    ListenBookPageCallback getPageCallback() {
        return mPageCallback;
    }

    private void applySpeed(String speed) {
        mTts.setSpeechRate(parse(speed, 50) / 50f);
    }

    /** A local speaker's pack holds its pitch and language; other speakers use the engine's voice. */
    private void applySpeaker(SpeakerInfo speakerInfo) {
        float pitch = 1f;
        Locale language = Locale.CHINA;
        if (speakerInfo != null && "local".equals(speakerInfo.engineType)) {
            File pack = TtsListenUtils.getSpeakerPackFile(speakerInfo.name);
            try {
                JSONObject voice = new JSONObject(new String(Files.readAllBytes(pack.toPath()), StandardCharsets.UTF_8));
                pitch = (float) voice.optDouble("pitch", 1);
                if (!TextUtils.isEmpty(voice.optString("language"))) {
                    language = Locale.forLanguageTag(voice.optString("language"));
                }
            } catch (Exception e) {
                // No pack on the device: the engine's own voice.
            }
        }
        mTts.setPitch(pitch);
        mTts.setLanguage(language);
    }

    private static int parse(String value, int defaultValue) {
        try {
            return Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }
}
