package com.welvodor.breader.commonlib.model.readMotivation;

/**
 * Conditions of a reading task: the chapter that starts it and what finishes it.
 */
public class ExtraResultModel {
    public FinishCondition finishCondition;
    public TriggerCondition triggerCondition;

    /**
     * What finishes the task; null values are not set.
     */
    public static class FinishCondition {
        /** Chapters to read after the trigger chapter. */
        public Integer needReadChapter;
        /** Chapter to read past. */
        public Integer gtChapter;
    }

    /**
     * Where the task starts.
     */
    public static class TriggerCondition {
        public Integer eqChapter;
    }
}
