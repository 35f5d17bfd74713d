package com.welvodor.breader.commonlib.track;

import org.aspectj.lang.ProceedingJoinPoint;

/**
 * Aspect around click handlers that drops a click coming too soon after the last one, so a
 * double tap does not run a handler twice.
 */
public class ClickAspect {

    /** Clicks closer together than this, in milliseconds, count as one. */
    private static final long CLICK_GAP = 500;

    private static final ClickAspect INSTANCE = new ClickAspect();

    private long lastClickTime;

    public static ClickAspect aspectOf() {
        return INSTANCE;
    }

    /**
     * Runs the click handler unless the previous click was less than CLICK_GAP ago.
     */
    public Object clickGap(ProceedingJoinPoint joinPoint) throws Throwable {
        long now = System.currentTimeMillis();
        if (now - lastClickTime < CLICK_GAP) {
            return null;
        }
        lastClickTime = now;
        return joinPoint.proceed();
    }
}
