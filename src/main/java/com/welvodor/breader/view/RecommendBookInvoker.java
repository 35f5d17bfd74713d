/*
 * AspectJ around closure. Its run method ignores its argument and passes state[0] to state[2]
 * (adapter, book, join point) to RecommendBookAdapter.handleBookAroundBody, then returns null.
 */
package com.welvodor.breader.view;

import com.welvodor.breader.commonlib.model.RecommendBookResult;

import org.aspectj.lang.JoinPoint;

import org.aspectj.runtime.internal.AroundClosure;

public class RecommendBookInvoker extends AroundClosure {
  public RecommendBookInvoker(Object[] arg) {
    super(arg);
  }

  @Override
  public Object run(Object[] args) {
     Object[] state = this.state;
     NewUserRecommendBookActivity.RecommendBookAdapter.handleBookAroundBody((NewUserRecommendBookActivity.RecommendBookAdapter)state[0],(RecommendBookResult.RecommendBook)state[1],(JoinPoint) state[2]); 
	 return null;
  }
}
