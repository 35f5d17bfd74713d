// Stand-in for the Tencent QQ connect SDK (tauth), which no registry serves. It does no real work beyond what is written here.
package com.tencent.tauth;

/**
 * The error a failed QQ request reports.
 */
public class UiError {
}
