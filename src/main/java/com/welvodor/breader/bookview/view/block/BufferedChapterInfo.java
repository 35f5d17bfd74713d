/*
 * Adds a buffer window (start, length, end) to ChapterInfo, so callers can tell whether the
 * buffered slice begins at the chapter's start or reaches its end.
 */
package com.welvodor.breader.bookview.view.block;

import com.welvodor.breader.commonlib.model.read.ChapterInfo;

public class BufferedChapterInfo extends ChapterInfo {
  public BufferedChapterInfo() {
    bufferStart = 0;
    bufferLen = 0;
    bufferEnd = 0;
  }

  public int getBufferEnd() {
    return bufferEnd;
  }

  public int getBufferLen() {
    return bufferLen;
  }

  public int getBufferStart() {
    return bufferStart;
  }

  /**
   * True when the chapter offset plus the buffer length equals the chapter size; for example,
   * offset 4000, length 1000 and size 5000.
   */
  public boolean isEnd() {
    return (getChapterOffset() + bufferLen == getSize());
  }

  /**
   * True only when the buffered slice begins at chapter offset 0.
   */
  public boolean isStart() {
    return (getChapterOffset() == 0);
  }

  public void setBufferEnd(int bufferEnd) {
    this.bufferEnd = bufferEnd;
  }

  public void setBufferLen(int bufferLen) {
    this.bufferLen = bufferLen;
  }

  public void setBufferStart(int bufferStart) {
    this.bufferStart = bufferStart;
  }

  /**
   * Copies the ChapterInfo state through super, then the three buffer fields.
   */
  public BufferedChapterInfo(BufferedChapterInfo info) {
    super(info);

    bufferEnd = info.getBufferEnd();
    bufferStart = info.getBufferStart();
    bufferLen = info.getBufferLen();
  }

  private int bufferStart = 0;
  private int bufferLen = 0;
  private int bufferEnd = 0;
}
