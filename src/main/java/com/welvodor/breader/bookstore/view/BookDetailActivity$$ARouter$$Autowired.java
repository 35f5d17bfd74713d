package com.welvodor.breader.bookstore.view;

import com.alibaba.android.arouter.facade.template.ISyringe;

/**
 * Hands the detail page the extras its route is opened with (ARouter.inject in the base
 * activity's onCreate finds it by name), as ListenBookActivity's does.
 */
public class BookDetailActivity$$ARouter$$Autowired implements ISyringe {
  @Override
  public void inject(Object target) {
    BookDetailActivity substitute = (BookDetailActivity)target;
    substitute.mBookId = substitute.getIntent().getStringExtra("bookId");
    substitute.mSource = substitute.getIntent().getStringExtra("source");
    substitute.mUserPath = substitute.getIntent().getStringExtra("userPath");
    substitute.mRefreshId = substitute.getIntent().getStringExtra("refreshId");
    substitute.mReportInfo = substitute.getIntent().getStringExtra("reportInfo");
  }
}
