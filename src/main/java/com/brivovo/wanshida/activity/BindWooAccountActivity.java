/*
 * Lets the signed-in user bind a Woo account to their profile. On create it asks the server for
 * the current bind state when the network is up. Otherwise it falls back to the name cached on the
 * user, and in both cases it toggles between the bound-account panel and the bind form. A bind
 * click validates the form, then BindWooAsyncTask sends the account and an MD5 hash of the
 * password. Success updates the local database and the shared Utility.currentUser and closes the
 * screen; any other result opens a dialog whose confirm button may resend with the other flag.
 * Both tasks write results into activity fields (msg, resultCode, changeCount, wooInfo, pwdMD5) on
 * the background thread, and their onPostExecute reads them on the UI thread.
 */
package com.brivovo.wanshida.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.brivovo.wanshida.R;
import com.brivovo.wanshida.custom.BaseActivity;
import com.brivovo.wanshida.custom.CheckHasNet;
import com.brivovo.wanshida.custom.Debug;
import com.brivovo.wanshida.custom.Utility;
import com.brivovo.wanshida.model.User;
import com.brivovo.wanshida.model.WooInfoBean;
import com.brivovo.wanshida.parser.BindWooParser;
import com.brivovo.wanshida.parser.WooInfoParser;
import com.brivovo.wanshida.service.URLProcessor;
import com.brivovo.wanshida.storage.DatabaseHelper;
import com.brivovo.wanshida.tools.WebViewManager;
import com.brivovo.wanshida.utils.StringUtil;

import java.io.IOException;

import org.apache.http.client.ClientProtocolException;

/**
 * 绑定哇点账号
 *
 */
public class BindWooAccountActivity extends BaseActivity {

    private static final String TAG = "BindWooAccountActivity";

    /**
     * Sent as the "flag" request parameter. BIND_FLAG goes with every form submission, and
     * UNBIND_FLAG only when the user confirms a dialog shown for code 102.
     */
    private static final String BIND_FLAG = "0",UNBIND_FLAG="1";

    /**
     * Always the same object as this; inner classes and listeners use it as the Context for
     * toasts, dialogs and tasks.
     */
    private BindWooAccountActivity instance;

    private TextView mTitleTV = null;

    private LinearLayout bindWooLL, bindedWooLL;

    private EditText accountEt, pwdEt;

    private Button backBtn, mBindBtn, downloadBtn, changeWooAccountBtn;

    /**
     * Trimmed form input captured on each bind click. The dialog's confirm button resends these
     * same values, and a successful bind stores accountStr as the Woo user name.
     */
    private String accountStr, pwdStr;

    private DatabaseHelper mDbhelper;

    private CheckBox showPasswordCB;

    private User user;

    private TextView bindedWooAccountTV, tv_startregist;

    /**
     * Message from the last server response, set on a background thread and read in onPostExecute.
     * BindWooAsyncTask replaces it with local text when the response is empty.
     */
    private String msg;

    /**
     * Taken from the response only on codes 100 and 102, so other codes keep the previous value;
     * it is written to the database on success.
     */
    private int changeCount = 0;

    private WooInfoBean wooInfo;

    /**
     * Set only by showStoredWooAccount. bindWooAction refuses a bind to this same name before any
     * request is made.
     */
    private String currentUserWooAccount;

    /**
     * MD5 hash of the entered password, kept in a field so the success branch stores exactly the
     * hash that was sent.
     */
    private String pwdMD5;

    // 内部提示对话框相关变量
    private View dialogView;

    /**
     * Created once and reused on later calls; its content view is dialogView, so the views must be
     * inflated before the first show.
     */
    private Dialog bindAlertDialog;

    private TextView messageTv, dialogTitleTv,dialog_divider;

    private Button dialogSureBtn, dialogCancelBtn;

    /**
     * Code of the last bind response, or 0 when the response was empty; showBindDialog uses it to
     * choose the buttons and the confirm action.
     */
    private int resultCode = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bindwoo);
        instance = this;
        // Must run before the bind-state check, because both the task's onPostExecute and
        // showStoredWooAccount write to the views that setView looks up.
        this.setView();
        user = Utility.currentUser;
        // Without a network the server check is skipped, and the name cached on the user alone
        // decides which panel shows.
        if (CheckHasNet.isNetWorkOk(instance)) {
            new CheckBindWooAsyncTask().execute();// 检查是否已绑定哇点账号
        } else {
            showStoredWooAccount();
        }

        this.initListener();
    }

    /**
     * Shows the Woo account stored on the user, or the bind form when there is none.
     */
    private void showStoredWooAccount() {
        // A null user, a null name and an empty name all lead to the bind form. In those cases
        // currentUserWooAccount keeps whatever value it had.
        if (user != null && user.getWooUserName() != null
                && !"".equals(user.getWooUserName())) {
            currentUserWooAccount = user.getWooUserName();
            bindedWooAccountTV.setText(currentUserWooAccount);
            bindedWooLL.setVisibility(View.VISIBLE);
            bindWooLL.setVisibility(View.GONE);

        } else {
            bindedWooLL.setVisibility(View.GONE);
            bindWooLL.setVisibility(View.VISIBLE);

        }
    }

    /**
     * Only the bind button is wired here; the back, download, show-password, change-account and
     * register listeners are set in setView.
     */
    private void initListener() {
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                bindWooAction();
            }
        };
        mBindBtn.setOnClickListener(listener); // 绑定按钮
    }

    /**
     * Checks run in order: both fields non-empty after trim, no inner spaces, account differs from
     * currentUserWooAccount, network available. The first failing check shows its toast and stops;
     * for example, account "a b" passes the empty check but fails the space check.
     */
    private void bindWooAction() {
        accountStr = accountEt.getText().toString().trim();
        pwdStr = pwdEt.getText().toString().trim();
        if (!accountStr.equals("") && !pwdStr.equals("")) {
            // trim has already removed leading and trailing spaces, so only inner spaces reach
            // this test.
            if (!accountStr.contains(" ") && !pwdStr.contains(" ")) {
                if (currentUserWooAccount != null
                        && currentUserWooAccount.equals(accountStr)) {
                    Utility.showToast(instance, "您已绑定此账号，请尝试其他账号");
                } else {
                    if (CheckHasNet.isNetWorkOk(instance)) {
                        new BindWooAsyncTask(this).execute( accountStr, pwdStr,BIND_FLAG);
                    } else {
                        Utility.showToast(instance, "无网络，请检查设备网络状况");
                    }
                }

            } else {
                Utility.showToast(instance, "用户名和密码不能包含空格");
            }
        } else {
            Utility.showToast(instance, "用户名和密码不能为空");
        }
    }

    private void setView() {
        bindedWooLL = (LinearLayout) findViewById(R.id.bindwoo_binded_ll);
        bindWooLL = (LinearLayout) findViewById(R.id.bindwoo_bind_ll);
        mTitleTV = (TextView) findViewById(R.id.topbar_title_tv);
        mTitleTV.setText(getString(R.string.account_safe_bindwoo));// 设置页面标题
        backBtn = (Button) findViewById(R.id.topbar_left_btn);

        backBtn.setVisibility(View.VISIBLE);

        backBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                BindWooAccountActivity.this.finish();
            }
        });

        downloadBtn = (Button) findViewById(R.id.topbar_right_btn);
        downloadBtn.setText(getString(R.string.bindwoo_download_btn));
        downloadBtn.setVisibility(View.VISIBLE);
        downloadBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Opens a page through WebViewManager, passing the argument 7 as is.
                WebViewManager.webviewStartActivity(instance, 7);
            }
        });

        accountEt = (EditText) findViewById(R.id.bindwoo_account_et);
        pwdEt = (EditText) findViewById(R.id.bindwoo_password_et);
        mBindBtn = (Button) findViewById(R.id.btn_bindwoo_bind);

        showPasswordCB = (CheckBox) findViewById(R.id.bindwoo_password_cb);
        showPasswordCB
                .setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                    @Override
                    public void onCheckedChanged(CompoundButton buttonView,
                                                 boolean isChecked) {
                        // Checked shows the password as plain text; unchecked masks it again.
                        if (isChecked) {
                            pwdEt.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                        } else {
                            pwdEt.setTransformationMethod(PasswordTransformationMethod.getInstance());
                        }
                    }
                });
        bindedWooAccountTV = (TextView) findViewById(R.id.tv_woo_account);

        changeWooAccountBtn = (Button) findViewById(R.id.change_wooaccount_btn);
        changeWooAccountBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Only swaps the panels. currentUserWooAccount is unchanged, so re-entering the
                // already bound name is still refused.
                bindedWooLL.setVisibility(View.GONE);
                bindWooLL.setVisibility(View.VISIBLE);
            }
        });
        tv_startregist = (TextView) findViewById(R.id.tv_startregist);
        tv_startregist.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Opens the registration address from a string resource in whatever app handles
                // ACTION_VIEW.
                Intent browserIntent = new Intent("android.intent.action.VIEW",
                        Uri.parse(getString(R.string.web_regist_woo)));
                startActivity(browserIntent);
            }
        });

    }

    /**
     * 绑定内部对话框
     *
     * @param alerMsg 提示内容
     */
    private void showBindDialog(String alerMsg, final int resultCode) {
        // The dialog views are inflated on the first call and reused afterwards; texts and button
        // visibility are reset on every call.
        if (dialogView == null) {
            dialogView = LayoutInflater.from(instance).inflate(
                    R.layout.common_dialog, null);
            dialog_divider = (TextView) dialogView.findViewById(R.id.dialog_line3);
            messageTv = (TextView) dialogView.findViewById(R.id.dialog_message);
            dialogTitleTv = (TextView) dialogView.findViewById(R.id.dialog_title);
            dialogCancelBtn = (Button) dialogView
                    .findViewById(R.id.dialog_cancel);
            dialogSureBtn = (Button) dialogView.findViewById(R.id.dialog_sure);

        }
        dialogTitleTv.setText("提示");
        messageTv.setText(alerMsg);
        dialogCancelBtn.setText("取消");
        dialogSureBtn.setText("确定");
        // Code 102 shows the cancel button and its divider so the user can decline. Code 101 and
        // every other code, including 0 for an empty response, show only the confirm button.
        switch (resultCode) {
            case 101:
                dialogCancelBtn.setVisibility(View.GONE);
                dialog_divider.setVisibility(View.GONE);
                break;
            case 102:// 需要用户确认是否继续绑定
                dialogCancelBtn.setVisibility(View.VISIBLE);
                dialog_divider.setVisibility(View.VISIBLE);
                break;
            default:
                dialogCancelBtn.setVisibility(View.GONE);
                dialog_divider.setVisibility(View.GONE);
                break;
        }
        if (bindAlertDialog == null) {
            bindAlertDialog = new Dialog(instance, R.style.blank_dialog);
            bindAlertDialog.setContentView(dialogView);
        }
        bindAlertDialog.show();
        // Listeners are reattached on each call, so the confirm button acts on this call's
        // resultCode. For example, after a 101 dialog and then a 102 dialog, only the second one
        // resends.
        dialogSureBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                bindAlertDialog.cancel();
                // Confirming a 102 result resends the stored accountStr and pwdStr with
                // UNBIND_FLAG; every other code just closes the dialog.
                if (resultCode == 102) {
                    new BindWooAsyncTask(instance).execute( accountStr,
                            pwdStr, UNBIND_FLAG);
                }
            }
        });

        dialogCancelBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                bindAlertDialog.cancel();

            }
        });
    }

    /**
     * 检查是否已经绑定哇点账号
     */
    class CheckBindWooAsyncTask extends AsyncTask<Object, String, Boolean> {

        public CheckBindWooAsyncTask() {
            super();
        }

        @Override
        protected void onPreExecute() {
            Utility.showProgressDialog(instance);
            super.onPreExecute();
        }

        @Override
        protected Boolean doInBackground(Object... params) {
            // Stays false when a network exception is caught. That case therefore shows the bind
            // form and clears the bind state, rather than using the offline fallback that a null
            // result gets.
            Boolean flag = false;
            String url = URLProcessor.bulidUrl(
                    "getUserBindInfo", "uid", user.getUserId());
            try {
                String json = Utility.getJSONData(url);
                // An empty result means the request failed, so the bind state is unknown.
                if (TextUtils.isEmpty(json)) {
                    return null;
                }
                WooInfoParser parser = new WooInfoParser(json);
                wooInfo = parser.getWooInfo();
                int code = parser.getCode();
                msg = parser.getMessage();
                // Only code 100 counts as bound. msg and wooInfo are kept from the parser in
                // either case for onPostExecute.
                if (code == 100) {
                    flag = true;
                } else {
                    flag = false;
                }

            } catch (ClientProtocolException e) {

                e.printStackTrace();
            } catch (IOException e) {

                e.printStackTrace();
            }

            return flag;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            Utility.closeProgressDialog();
            // Three outcomes: null falls back to the cached name, true shows the bound panel
            // filled from wooInfo and marks the shared user as bound, false clears the shared
            // user's bind state and shows the form.
            if (result == null) {
                Utility.showToast(instance, "网络异常，无法获取绑定信息");
                showStoredWooAccount();
            } else if (result) {
                Debug.d(TAG, "已绑定哇点账号");
                Utility.showToast(instance, msg + "。已绑定"
                        + wooInfo.getChange_count() + "次");
                bindedWooAccountTV.setText(wooInfo.getWooAccount());

                Utility.currentUser.setBindWoo(true);
                Utility.currentUser.setWooUserName(wooInfo.getWooAccount());
                bindedWooLL.setVisibility(View.VISIBLE);
                bindWooLL.setVisibility(View.GONE);

            } else {
                Debug.d(TAG, "未绑定哇点账号");
                Utility.currentUser.setBindWoo(false);
                Utility.currentUser.setWooUserName(null);

                bindedWooLL.setVisibility(View.GONE);
                bindWooLL.setVisibility(View.VISIBLE);

            }
            super.onPostExecute(result);
        }

    }

    /**
     * 绑定哇点账号的异步任务
     */
    class BindWooAsyncTask extends AsyncTask<String, String, Boolean> {

        /**
         * Context for the progress dialog and for the DatabaseHelper created on success.
         */
        private Activity mActivity = null;

        public BindWooAsyncTask(Activity activity) {
            super();
            mActivity = activity;
        }

        @Override
        protected void onPreExecute() {
            Utility.showProgressDialog(mActivity);
            super.onPreExecute();
        }

        @Override
        protected Boolean doInBackground(String... params) {
            Boolean flag = false;
            String url = null;
            String account = params[0];
            // The hash is computed before the URL is built, so only the hash, never the plain
            // password, goes into the request.
            pwdMD5 = StringUtil.getMD5Str(params[1], 32);
            String bindFlag=params[2];
            if (Utility.currentUser != null && Utility.currentUser.getUserId() != null) {
                url = URLProcessor.bulidUrl("BindAccount", "uid", Utility.currentUser.getUserId(),
                        "woo_account", account, "woo_password", pwdMD5,"flag", bindFlag);
            }

            try {
                String json = Utility.getJSONData(url);
                // An empty response becomes code 0 with a local message, which onPostExecute shows
                // in a confirm-only dialog.
                if (TextUtils.isEmpty(json)) {
                    resultCode = 0;
                    msg = "网络异常，绑定失败，请稍后重试";
                } else {
                    BindWooParser paser = new BindWooParser(json);
                    resultCode = paser.getCode();
                    msg = paser.getMsg();
                    // Only code 100 sets flag. Codes 100 and 102 take changeCount from the
                    // response, and any other code keeps the previous value.
                    if (resultCode == 100) {
                        changeCount = paser.getChangeCount();
                        flag = true;
                    } else if (resultCode == 101) {
                        // 101 不更新兑换次数
                    } else if (resultCode == 102) {
                        changeCount = paser.getChangeCount();
                    }
                }
                System.out.println("BindWooAccountActivity" + "CODE:" + resultCode
                        + " ChangeCount:" + changeCount + " MESSAGE:" + msg);
            } catch (ClientProtocolException e) {

                e.printStackTrace();
            } catch (IOException e) {

                e.printStackTrace();
            }

            // Runs on the background thread before returning, so the database row and the shared
            // user are updated before onPostExecute finishes the screen.
            if (flag) {
                Debug.d(TAG, "绑定哇点账号成功");
                mDbhelper = new DatabaseHelper(mActivity);
                // The leading argument 1 is passed as is; the name stored is accountStr, which
                // both callers fill with the same value they pass as params[0].
                mDbhelper.updateUserInfo(1, accountStr, pwdMD5,
                        changeCount);
                Utility.currentUser.setBindWoo(true);
                Utility.currentUser.setWooUserName(accountStr);
                Utility.currentUser.setWooPassword(pwdMD5);
            }

            return flag;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            Utility.closeProgressDialog();
            // Success toasts the server message and finishes. Failure replaces a null msg with ""
            // before showing it, together with resultCode, in the bind dialog.
            if (result) {
                Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
                BindWooAccountActivity.this.finish();
            } else {
                if (msg == null) {
                    msg = "";
                }
                showBindDialog(msg, resultCode);
            }
            super.onPostExecute(result);
        }

    }

}
