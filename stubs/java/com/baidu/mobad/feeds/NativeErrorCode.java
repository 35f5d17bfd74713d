// Stand-in for the Baidu ad SDK (mobads), which no registry serves. It does no real work beyond what is written here.
package com.baidu.mobad.feeds;

/**
 * Why a Baidu native request failed. The stand-in's requests never fail, so it has no values.
 */
public enum NativeErrorCode {
}
