/*
 * Copies the reader route's launch extras into BKBookViewActivity's fields; this must run before
 * those fields are read.
 */
package com.welvodor.breader.bookview.view;

import com.alibaba.android.arouter.facade.template.ISyringe;

/**
 * Hands the reader route's extras (as Navigator puts them) to BKBookViewActivity's fields when
 * its base calls ARouter's inject.
 */
public class BKBookViewActivity$$ARouter$$Autowired implements ISyringe {
  @Override
  public void inject(Object target) {
    BKBookViewActivity substitute = (BKBookViewActivity)target;
    // String fields become null when their extra is missing, while the int and boolean fields
    // below keep their current values.
    substitute.mBookId = substitute.getIntent().getStringExtra("bookId");
    substitute.mChapterNum = substitute.getIntent().getIntExtra("chapterNum", substitute.mChapterNum);
    substitute.mOffset = substitute.getIntent().getIntExtra("offset", substitute.mOffset);
    substitute.source = substitute.getIntent().getStringExtra("source");
    substitute.reportInfo = substitute.getIntent().getStringExtra("reportInfo");
    substitute.mCodeSignal = substitute.getIntent().getStringExtra("codeSignal");
    substitute.mFormWidget = substitute.getIntent().getBooleanExtra("fromWidget", substitute.mFormWidget);
  }
}
