/*
 * Fills a ListenBookActivity's mBookId from the "bookId" string extra of the intent that launched
 * it; inject casts its target to ListenBookActivity, so it must receive that activity.
 */
package com.welvodor.breader.bookview.listenBook;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class ListenBookActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    ListenBookActivity substitute = (ListenBookActivity)target;
    substitute.mBookId = substitute.getIntent().getStringExtra("bookId");
  }
}
