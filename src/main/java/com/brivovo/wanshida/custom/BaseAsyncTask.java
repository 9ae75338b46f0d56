/*
 * AsyncTask base that shows the no-network message before running when the device is offline; the
 * task still runs.
 */
package com.brivovo.wanshida.custom;

import android.os.AsyncTask;

public abstract class  BaseAsyncTask<Params, Progress, Result> extends AsyncTask<Params, Progress, Result>{
	    private BaseActivity mActivity;

		public BaseAsyncTask(BaseActivity activity) {
			super();
			mActivity = activity;
		}

		@Override
		protected void onPreExecute() {
			 if (!CheckHasNet.isNetWorkOk(mActivity)){
				   Utility.showToast(mActivity, ApiErorrManager.getMsg(ApiErorrManager.NETWORK_ERORR_CODE));
			 }
			super.onPreExecute();
		}

		
}
