// Stand-in for the QQ Connect SDK: an error reported to an IUiListener.
package com.tencent.tauth;

public class UiError {
	public String errorDetail;
}
