/*
 * AspectJ around closure. Its run method ignores its argument and passes the constructor's state
 * to SecondaryBookAdapter.handleBookAroundBody as adapter (state[0]), book (state[1]) and join
 * point (state[2]), then returns null.
 */
package com.welvodor.breader.view;

import com.welvodor.breader.commonlib.model.RecommendBookResult;

import org.aspectj.lang.JoinPoint;

import org.aspectj.runtime.internal.AroundClosure;

public class RecommendBookDelegateInvoker extends AroundClosure {
  public RecommendBookDelegateInvoker(Object[] arg) {
    super(arg);
  }

  @Override
  public Object run(Object[] args) {
     Object[] state = this.state;
     NewUserRecommendBookActivity.SecondaryBookAdapter.handleBookAroundBody((NewUserRecommendBookActivity.SecondaryBookAdapter)state[0],(RecommendBookResult.RecommendBook)state[1],(JoinPoint) state[2]); 
	 return null;
  }
}
