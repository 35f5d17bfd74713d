package com.welvodor.breader.bookview.listenBook.manager;

import com.melrevia.common.utils.CommonUtils;
import com.welvodor.breader.bookview.request.ChapterRequest;
import com.welvodor.breader.bookview.utils.ChapterFileUtils;
import com.welvodor.breader.commonlib.listenbook.ListenBookHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Plays one book: reads the current chapter's text (stored, or fetched when it is not) sentence
 * by sentence through the engine and goes on with the next chapter at its end. Playing needs
 * leave: a month VIP, or free listening time left, which ends playback when it runs out;
 * otherwise ListenBookHelper's offer shows.
 */
public class ListenBookManager {

    /** A sentence ends after one of these marks (or a line break), with the quotes that close it. */
    private static final Pattern SENTENCE = Pattern.compile("[^。！？；!?;.\\n]+[。！？；!?;.]*[\"”’」』)）]*");

    private final TtsManager tts;
    final String mBookId;
    /** The chapter listened to. */
    public int mChapterNum;
    /** Where listening starts in the chapter text until its sentences are known. */
    private int mStartOffset;
    private final List<String> mSentences = new ArrayList<>();
    private final List<Integer> mSentenceStarts = new ArrayList<>();
    private boolean mChapterLoaded;
    private int mIndex;
    boolean mListening;
    /** The user paused: coming back to the page does not start playing again. */
    private boolean mUserPaused;
    private boolean mChecking;

    /** Free listening time is over: playback stops and the offer shows. */
    private final Runnable mFreeTimeEnd = new Runnable() {
        @Override
        public void run() {
            pauseListen();
            new ListenBookHelper().showListenBookDialog("listenBook");
        }
    };

    ListenBookManager(TtsManager tts, String bookId, int chapterNum, int offset) {
        this.tts = tts;
        this.mBookId = bookId;
        this.mChapterNum = chapterNum;
        this.mStartOffset = offset;
    }

    /**
     * Opens the chapter at the offset and plays it: after leave is checked when the user chose it,
     * at once when the previous chapter's end hands over (nextByEnd).
     */
    public void openChapterToListen(int chapterNum, int offset, boolean nextByEnd) {
        if (chapterNum < 1) {
            return;
        }
        stopSpeaking();
        mChapterNum = chapterNum;
        mStartOffset = Math.max(0, offset);
        mChapterLoaded = false;
        if (nextByEnd) {
            startListen();
        } else {
            checkPermissionToListen();
        }
    }

    /** The play button: pauses while playing, otherwise plays once leave is checked. */
    public void btnChangeListenStatus() {
        if (mListening) {
            mUserPaused = true;
            pauseListen();
        } else {
            checkPermissionToListen();
        }
    }

    /** The listen page came to the front: plays, once leave is checked, unless the user paused. */
    public void pageResumeCheckPermissionToListen() {
        if (!mListening && !mUserPaused) {
            checkPermissionToListen();
        }
    }

    private void checkPermissionToListen() {
        final ListenBookHelper helper = new ListenBookHelper();
        if (helper.checkVipPermission()) {
            startListen();
            return;
        }
        if (mChecking) {
            return;
        }
        mChecking = true;
        helper.getFreeListenTime(new ListenBookHelper.FreeTimeCallback() {
            @Override
            public void onGetFreeTime(long freeTime) {
                mChecking = false;
                if (tts.listenBookManager != ListenBookManager.this) {
                    return;
                }
                if (freeTime > 0) {
                    tts.mHandler.removeCallbacks(mFreeTimeEnd);
                    tts.mHandler.postDelayed(mFreeTimeEnd, freeTime);
                    startListen();
                } else {
                    pauseListen();
                    helper.showListenBookDialog("listenBook");
                }
            }

            @Override
            public void onGetFreeTimeFail() {
                mChecking = false;
                pauseListen();
            }
        });
    }

    private void startListen() {
        mUserPaused = false;
        setListening(true);
        if (mChapterLoaded || loadChapter()) {
            speakCurrent();
        } else {
            fetchChapter();
        }
    }

    /** Downloads a chapter that is not stored yet, then plays it; past the book's end playback stops. */
    private void fetchChapter() {
        final int chapterNum = mChapterNum;
        ChapterRequest.newChapterInfoRequest(mBookId, chapterNum, false, null, 0, "listenBook", "", "",
                chapterNum, "", new ChapterRequest.ChapterInfoCallback() {
                    @Override
                    public void success(Object data) {
                        // Paused meanwhile: the chapter is kept for when playing goes on.
                        if (isCurrent(chapterNum) && !mChapterLoaded) {
                            if (loadChapter()) {
                                speakCurrent();
                            } else {
                                pauseListen();
                            }
                        }
                    }

                    @Override
                    public void noMore(String msg) {
                        // Past the book's end: the player stays on its last chapter.
                        if (isCurrent(chapterNum) && chapterNum > 1) {
                            mChapterNum = chapterNum - 1;
                            mStartOffset = 0;
                        }
                        stop(msg);
                    }

                    @Override
                    public void noBook(int rc, String msg) {
                        stop(msg);
                    }

                    @Override
                    public void fail(String msg) {
                        stop(msg);
                    }

                    private void stop(String msg) {
                        if (tts.listenBookManager == ListenBookManager.this && !mChapterLoaded) {
                            pauseListen();
                            CommonUtils.showToast(msg, false);
                        }
                    }
                });
    }

    private boolean isCurrent(int chapterNum) {
        return tts.listenBookManager == this && mChapterNum == chapterNum;
    }

    /** Reads the chapter's stored text into sentences; false when it has none. */
    private boolean loadChapter() {
        String text = ChapterFileUtils.readChapter(mBookId, mChapterNum);
        if (text == null) {
            return false;
        }
        mSentences.clear();
        mSentenceStarts.clear();
        Matcher matcher = SENTENCE.matcher(text);
        mIndex = 0;
        while (matcher.find()) {
            String sentence = matcher.group().trim();
            if (sentence.isEmpty()) {
                continue;
            }
            int start = matcher.start() + matcher.group().indexOf(sentence);
            if (start <= mStartOffset) {
                mIndex = mSentences.size();
            }
            mSentences.add(sentence);
            mSentenceStarts.add(start);
        }
        mChapterLoaded = true;
        ListenBookPageCallback callback = tts.getPageCallback();
        if (callback != null) {
            callback.listenToNewChapter(mChapterNum, "");
        }
        return true;
    }

    private void speakCurrent() {
        if (!mListening || !tts.isTtsReady()) {
            return;
        }
        if (mIndex >= mSentences.size()) {
            onChapterEnd();
            return;
        }
        tts.speak(mSentences.get(mIndex), utteranceId(mIndex));
    }

    private String utteranceId(int index) {
        return mChapterNum + ":" + index;
    }

    void onEngineReady() {
        speakCurrent();
    }

    /** The engine finished a sentence: the next one, or the next chapter at the end. */
    void onSentenceDone(String utteranceId) {
        if (!mListening || !utteranceId(mIndex).equals(utteranceId)) {
            return;
        }
        mIndex++;
        speakCurrent();
    }

    private void onChapterEnd() {
        if (tts.isListenEndAtThisChapter()) {
            tts.setListenEndAtThisChapter(false);
            mStartOffset = 0;
            pauseListen();
            return;
        }
        openChapterToListen(mChapterNum + 1, 0, true);
    }

    /** Reads the current sentence again, e.g. after the voice changed. */
    void speakAgain() {
        if (mListening) {
            speakCurrent();
        }
    }

    /** Stops playing, keeping the place. */
    void pauseListen() {
        stopSpeaking();
        tts.mHandler.removeCallbacks(mFreeTimeEnd);
        setListening(false);
    }

    void stopSpeaking() {
        tts.stopEngine();
    }

    /** Where the sentence being read starts in the chapter text. */
    int getOffset() {
        if (mChapterLoaded && mIndex < mSentenceStarts.size()) {
            return mSentenceStarts.get(mIndex);
        }
        return mStartOffset;
    }

    private void setListening(boolean listening) {
        boolean changed = mListening != listening;
        mListening = listening;
        ListenBookPageCallback callback = tts.getPageCallback();
        if (changed && callback != null) {
            callback.listenStatusChange(listening);
        }
    }
}
