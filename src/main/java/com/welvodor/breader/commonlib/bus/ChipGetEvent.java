/*
 * Carries the chip prize that was won from the poster to each subscriber; the prize is fixed when
 * the event is built and only read afterwards.
 */
package com.welvodor.breader.commonlib.bus;

import com.welvodor.breader.commonlib.model.FragmentPrizeInfo;

/**
 * Posted when a chip (fragment) prize was won.
 */
public class ChipGetEvent {
    private final FragmentPrizeInfo fragmentPrizeInfo;

    public ChipGetEvent(FragmentPrizeInfo fragmentPrizeInfo) {
        this.fragmentPrizeInfo = fragmentPrizeInfo;
    }

    public FragmentPrizeInfo getFragmentPrizeInfo() {
        return fragmentPrizeInfo;
    }
}
