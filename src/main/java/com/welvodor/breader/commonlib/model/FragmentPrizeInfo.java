package com.welvodor.breader.commonlib.model;

/**
 * A chip (fragment) prize won from a task, handed on to the chip dialog.
 */
public class FragmentPrizeInfo {
}
