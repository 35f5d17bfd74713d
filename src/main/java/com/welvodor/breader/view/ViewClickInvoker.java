/*
 * AspectJ around closure. Its run method passes the activity, clicked View and join point from
 * state to NewUserRecommendBookActivity.handleViewAroundBody and returns null.
 */
package com.welvodor.breader.view;

import android.view.View;

import org.aspectj.lang.JoinPoint;

import org.aspectj.runtime.internal.AroundClosure;

public class ViewClickInvoker extends AroundClosure {
  public ViewClickInvoker(Object[] arg) {
    super(arg);
  }

  @Override
  public Object run(Object[] args) {
     Object[] state = this.state;
     NewUserRecommendBookActivity.handleViewAroundBody((NewUserRecommendBookActivity)state[0],(View)state[1],(JoinPoint) state[2]); 
	 return null;
  }
}
