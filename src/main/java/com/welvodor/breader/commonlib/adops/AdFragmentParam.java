/*
 * Empty marker type passed as the param argument of getFragment.
 */
package com.welvodor.breader.commonlib.adops;

public interface AdFragmentParam {
}
