package com.welvodor.breader.usercenter.view;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

/**
 * The closure that ClickAspect.clickGap proceeds with for a user centre click: runs
 * ClickListener.handleClick with the listener, the clicked View and the JoinPoint of its state.
 */
class ClickGapClosure extends AroundClosure {
    ClickGapClosure(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        ClickListener.handleClick((ClickListener) state[0], (View) state[1], (JoinPoint) state[2]);
        return null;
    }
}
