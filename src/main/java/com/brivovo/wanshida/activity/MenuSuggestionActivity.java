/*
 * Collects a free-text suggestion, limits its length while the user types, and sends it to the
 * "feedback" endpoint on a background task. onCreate reads the optional fromPage extra and then
 * calls findView, which wires the top bar, the text watcher and the commit button. A commit
 * disables the button, checks for non-blank text and a network connection, then runs
 * SendSuggestionAnsycTask. The task's result passes through onPostExecute into setView, which
 * shows the outcome and re-enables the button.
 */
package com.brivovo.wanshida.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.brivovo.wanshida.R;
import com.brivovo.wanshida.custom.BaseActivity;
import com.brivovo.wanshida.custom.CheckHasNet;
import com.brivovo.wanshida.custom.Debug;
import com.brivovo.wanshida.custom.Utility;
import com.brivovo.wanshida.service.URLProcessor;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.apache.http.client.ClientProtocolException;

public class MenuSuggestionActivity extends BaseActivity {
	private final String TAG = MenuSuggestionActivity.class.getSimpleName();
	private static final int MAX_COUNT = 200;
	private TextView titleTV ;
	private Button commitBtn ;
	private EditText suggestionEt;
	/**
	 * Holds this activity so the anonymous listeners and the inner task can use it as a Context.
	 */
	private MenuSuggestionActivity instance;
	/**
	 * Null when no fromPage extra was passed; only then is the top-right leave-message button set
	 * up.
	 */
	private String fromPage=null;
	
	
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.menu_suggestion);
		Debug.v(TAG, "MenuSugestionActivity onCreate!");
		fromPage=getIntent().getStringExtra("fromPage");
		instance = this;

		findView();
	}

	private void findView() {
		titleTV = (TextView) findViewById(R.id.topbar_title_tv);
		titleTV.setText(getString(R.string.menu_suggestion_title));
		backBtn = (Button) findViewById(R.id.topbar_left_btn);
		backBtn.setVisibility(View.VISIBLE);
		commitBtn = (Button)findViewById(R.id.suggestion_commit_btn);
		suggestionEt = (EditText)findViewById(R.id.suggestion_et);
		suggestionEt.addTextChangedListener(mTextWatcher);
		suggestionEt.setSelection(suggestionEt.length());
		setLeftCount();
		// 在常规意见界面，点击留言按钮，进入留言界面
		if (fromPage == null) {
			topbarRightBtn = (Button) findViewById(R.id.topbar_right_btn);
			topbarRightBtn.setVisibility(View.VISIBLE);
			topbarRightBtn.setBackgroundResource(R.drawable.xml_suggestion_toleavemsg_btn);
			topbarRightBtn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					instance.setCheckLoginAction(new CheckLoginAction() {
						
						@Override
						public void onUserLogined() {
							Intent toLeaveMsgPage = new Intent(MenuSuggestionActivity.this, LeaveMessageActivity.class);
							toLeaveMsgPage.putExtra("fromPage", TAG);
							startActivity(toLeaveMsgPage);
						}
					});
				}
			});
			
		}
		
		backBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				MenuSuggestionActivity.this.finish() ;
			}
		});
		commitBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String trim = suggestionEt.getText().toString();// 用户建议文本，即EditText输入的文本内容
				// The button stays unclickable until a result arrives, so repeated taps cannot
				// start several tasks; each early exit below re-enables it.
				commitBtn.setClickable(false);
				if ("".equals(trim.trim()) || trim.trim() == null) {
					Toast.makeText(instance, "内容不能为空", Toast.LENGTH_SHORT).show();
					commitBtn.setClickable(true);
				} else {
					if (!CheckHasNet.isNetWorkOk(instance)) {
						Utility.creadToast(null, "无网络，请检查设备网络状况", instance);
						commitBtn.setClickable(true);
					} else {
						SendSuggestionAnsycTask suggestionTask = new SendSuggestionAnsycTask();
						suggestionTask.execute(new String[] { trim });
					}
				}
			}
		});
	}
	
	@Override
	protected void onResume() {
		// Re-enables the button in case the screen was left while a submission was still blocking
		// it.
		commitBtn.setClickable(true);
		super.onResume();
	}

	protected void onDestroy() {
		// Closes the progress dialog in case the activity is destroyed while the task is still
		// running.
		Utility.closeProgressDialog();
		super.onDestroy();
	}

	class SendSuggestionAnsycTask extends AsyncTask<String, String, Boolean> {

		public SendSuggestionAnsycTask() {
		}
		@Override
		protected void onPreExecute() {
			Utility.showProgressDialog(instance, "正在努力加载...");
			super.onPreExecute();
		}
		@Override
		protected Boolean doInBackground(String... params) {
			boolean success = false;
			
			String str = null;
			String questionStr=params[0];
			try {
				// If encoding fails, the raw text is sent as it is.
				questionStr = URLEncoder.encode(questionStr, "UTF-8");
			} catch (UnsupportedEncodingException e1) {
				e1.printStackTrace();
			}
			String url = null;
			// The uid parameter is added only for a logged-in user with a non-empty id; otherwise
			// only the question and its time are sent.
			if (Utility.currentUser == null || "".equals(Utility.currentUser.getUserId())) {
				url = URLProcessor.bulidUrl("feedback", "question", questionStr, "questionDate", getCurrentTime());
			}else{
				String uid = Utility.currentUser.getUserId() ; 
				url = URLProcessor.bulidUrl("feedback", "uid", uid, "question", questionStr, "questionDate", getCurrentTime());
			}
			try {
				str = Utility.getJSONData(url);
				Debug.v(TAG, TAG + "send suggestion  info " + str);

				if (str != null && str.length() > 0) {
					if (str != null) {
						// Success is a plain substring test on the raw response, so any reply
						// containing "code":100 counts, and a null or empty reply or an IO error
						// gives false.
						if (str.contains("\"code\":100")) {
							success = true;
						}				
					}
				}
			} catch (ClientProtocolException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			return success;
		}

		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			Utility.closeProgressDialog();
			setView(result);
		}

		private String getCurrentTime() {
			Date d = new Date();
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
			// The timestamp is not URL-encoded elsewhere, so the single space between the date and
			// the time becomes %20.
			return sdf.format(d).replaceAll(" ", "%20");
		}
	}

	private void setView(boolean result) {
		if (result) {
			suggestionEt.setText("");
			Toast.makeText(instance, "提交成功", Toast.LENGTH_SHORT).show();
		} else {
			Toast.makeText(instance, "提交失败", Toast.LENGTH_SHORT).show();

		}
		commitBtn.setClickable(true);
	}

	/** 计算内容的长度，中文字符计为2 */
    public static int chineseLength(String value) {
        int valueLength = 0;
        // Every character in this range counts as 2 and any other character as 1, so "ab中" gives
        // 4. The value must be non-null.
        String chinese = "[\u0391-\uFFE5]";
        for (int i = 0; i < value.length(); i++) {
            String temp = value.substring(i, i + 1);
            if (temp.matches(chinese)) {
                valueLength += 2;
            } else {
                valueLength += 1;
            }
        }
        return valueLength;
    }
    
    private long calculateLength(CharSequence c) {
		double len = 0;
		for (int i = 0; i < c.length(); i++) {
			int tmp = (int) c.charAt(i);
			// Characters 1 to 126 count as half and everything else as one, then the total is
			// rounded, so "ab中" gives 0.5+0.5+1 = 2 and "a" gives Math.round(0.5) = 1.
			if (tmp > 0 && tmp < 127) {
				len += 0.5;
			} else {
				len++;
			}
		}
		return Math.round(len);
	}
    
    private TextWatcher mTextWatcher = new TextWatcher() {
		private int editStart;
		private int editEnd;

		public void afterTextChanged(Editable s) {
			// The cursor position is saved so that truncation can delete the characters just
			// before it, which are usually the ones just typed or pasted.
			editStart = suggestionEt.getSelectionStart();
			editEnd = suggestionEt.getSelectionEnd();

			// 先去掉监听器，否则会出现栈溢出
			suggestionEt.removeTextChangedListener(mTextWatcher);

			// 注意这里只能每次都对整个EditText的内容求长度，不能对删除的单个字符求长度
			// 因为是中英文混合，单个字符而言，calculateLength函数都会返回1
			while (chineseLength(s.toString()) > MAX_COUNT) { // 当输入字符个数超过限制的大小时，进行截断操作
				Utility.creadToast(null, "亲，意见内容不能超过200字符哦", instance);
				// Each pass removes the character before the cursor together with any selected
				// span, then moves both positions back, until the chineseLength measure is at most
				// MAX_COUNT.
				s.delete(editStart - 1, editEnd);
				editStart--;
				editEnd--;
			}
			// Setting the text would fire this watcher again, which is why the listener is removed
			// above and added back only afterwards.
			suggestionEt.setText(s);
			suggestionEt.setSelection(editStart);

			// 恢复监听器
			suggestionEt.addTextChangedListener(mTextWatcher);

			setLeftCount();
		}

		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}
	};
	
	private void setLeftCount() {
		// Only logs the remaining allowance, MAX_COUNT minus the calculateLength count. For a
		// 3-character ASCII text this gives 200 - 2 = 198.
		Debug.d(TAG, String.valueOf((MAX_COUNT - getInputCount())));
	}
	
	private long getInputCount() {
		return calculateLength(suggestionEt.getText().toString());
	}

}
