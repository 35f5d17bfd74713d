/*
 * AspectJ around closure. Its run method ignores its argument and passes the constructor's state
 * to SecondaryBookAdapter.handleBookTextAroundBody as adapter, book, TextView and join point
 * (state[0] to state[3]), then returns null.
 */
package com.welvodor.breader.view;

import android.widget.TextView;

import com.welvodor.breader.commonlib.model.RecommendBookResult;

import org.aspectj.lang.JoinPoint;

import org.aspectj.runtime.internal.AroundClosure;

public class RecommendBookDelegateTextInvoker extends AroundClosure {
  public RecommendBookDelegateTextInvoker(Object[] arg) {
    super(arg);
  }

  @Override
  public Object run(Object[] args) {
     Object[] state = this.state;
     NewUserRecommendBookActivity.SecondaryBookAdapter.handleBookTextAroundBody((NewUserRecommendBookActivity.SecondaryBookAdapter)state[0],(RecommendBookResult.RecommendBook)state[1],(TextView)state[2],(JoinPoint) state[3]); 
	 return null;
  }
}
