// Stand-in for the Alipay SDK (billing): every payment answers "cancelled by the user" (6001) unless a test
// called setNextAnswer.
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {
	private static final String CANCELLED = "resultStatus={6001};memo={用户中途取消};result={}";
	private static String nextAnswer;

	/** For tests only: Alipay's result string for the next payment (then back to "cancelled"). */
	public static void setNextAnswer(String result) {
		nextAnswer = result;
	}

	public PayTask(Activity activity) {
	}

	/**
	 * Ignores orderInfo and returns at once; Alipay's pay blocks until the user finishes.
	 */
	public String pay(String orderInfo) {
		String result = nextAnswer != null ? nextAnswer : CANCELLED;
		nextAnswer = null;
		return result;
	}
}
