/*
 * Callback that receives a single MsgSearchParam through accept.
 */
package com.solnorix.etc.widget;

public interface SearchParamCallback {
    void accept(MsgSearchParam param);
}
