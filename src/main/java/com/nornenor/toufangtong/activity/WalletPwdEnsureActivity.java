/*
 * Lets the user pick three security questions from one shared string array and type an answer to
 * each, then posts them to the wallet endpoint. initViews, initData and initEvents set up the view
 * fields, the spinner adapters and the click listener. onClick reads the current choices into
 * fields, rejects repeated questions and hands an AsyncTask to putAsyncTask. The task rebuilds the
 * shared paramDatas map in onPreExecute, sends it in doInBackground and shows a success or failure
 * toast in onPostExecute.
 */
package com.nornenor.toufangtong.activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import cn.nornenor.toufangtong.R;

import com.nornenor.toufangtong.base.BaseActivity;
import com.nornenor.toufangtong.base.BaseApplication;
import com.nornenor.toufangtong.util.UtilString;
import com.nornenor.toufangtong.util.UtilsNetRequest;
import com.nornenor.toufangtong.util.UtilsPreferences;

import java.util.HashMap;
import java.util.Map;

/**
 * 该类用于实现钱包密保问题设置界面
 */
public class WalletPwdEnsureActivity extends BaseActivity implements View.OnClickListener {

    private Spinner spOne, spTwo, spThree;
    private EditText etOne, etTwo, etThree;
    private Button btSubmit;

    /**
     * Filled by onClick on the UI thread and read later in the task's onPreExecute, so they always
     * hold the values of the latest submit.
     */
    private String problemOne, problemTwo, problemThree;
    private String answerOne, answerTwo, answerThree;
    private String[] problems;
    /**
     * Reused across submits; each task clears and refills it before sending.
     */
    private Map<String, String> paramDatas;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout is inflated into mView before super.onCreate, so mView is already set when
        // BaseActivity.onCreate runs.
        mView = LayoutInflater.from(this).inflate(
                R.layout.activity_wallet_pwdensure, null, false);
        super.onCreate(savedInstanceState);
        BaseApplication.getInstance().addActivity(this);
    }

    @SuppressWarnings("deprecation")
    @Override
    protected void initViews() {
        spOne = (Spinner) findViewById(R.id.spinner_activity_wallet_pwdensure_one);
        spThree = (Spinner) findViewById(R.id.spinner_activity_wallet_pwdensure_three);
        spTwo = (Spinner) findViewById(R.id.spinner_activity_wallet_pwdensure_two);
        etOne = (EditText) findViewById(R.id.et_activity_wallet_pwdensure_one);
        etTwo = (EditText) findViewById(R.id.et_activity_wallet_pwdensure_two);
        etThree = (EditText) findViewById(R.id.et_activity_wallet_pwdensure_three);
        btSubmit = (Button) findViewById(R.id.bt_activity_wallet_pwd_ensure_submit);
    }

    @SuppressWarnings("deprecation")
    @Override
    protected void initData() {
        // All three spinners share the same question array, so each starts on its first item. A
        // user who changes none of them is stopped by the repeated-question check in onClick.
        problems = getResources().getStringArray(R.array.pwdensure_problems);
        paramDatas =  new HashMap<String, String>();
        spOne.setAdapter(new ArrayAdapter<String>(this,
                android.R.layout.simple_spinner_item, problems));
        spTwo.setAdapter(new ArrayAdapter<String>(this,
                android.R.layout.simple_spinner_item, problems));
        spThree.setAdapter(new ArrayAdapter<String>(this,
                android.R.layout.simple_spinner_item, problems));
    }

    @Override
    protected void initEvents() {
        btSubmit.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_activity_wallet_pwd_ensure_submit:
                problemOne = spOne.getSelectedItem().toString();
                problemThree = spThree.getSelectedItem().toString();
                problemTwo = spTwo.getSelectedItem().toString();
                answerOne = etOne.getText().toString().trim();
                answerTwo = etTwo.getText().toString().trim();
                answerThree = etThree.getText().toString().trim();

                // Submission goes on only when UtilString.noneNull accepts the three trimmed
                // answers; otherwise the click ends with no message.
                if(UtilString.noneNull(new String[]{answerOne,answerTwo,answerThree})){
                    // The question text becomes a map key in onPreExecute, so two equal choices
                    // would overwrite one answer. For example, picking the same question in
                    // spinners one and three shows a toast and breaks out of the switch before any
                    // task is created.
                    if(problemOne.equals(problemTwo) || problemOne.equals(problemThree) || problemTwo.equals(problemThree)){
                        Toast.makeText(getApplicationContext(), "请选择三个不同的密保问题", Toast.LENGTH_LONG).show();
                        break;
                    }
                    putAsyncTask(new AsyncTask<Void, Void, Boolean>(){

                        @Override
                        protected void onPreExecute() {
                            super.onPreExecute();
                            // Clearing drops keys from an earlier submit, whose questions may
                            // differ from this one's.
                            paramDatas.clear();
                            // Credentials come from stored preferences, and each answer is keyed
                            // by its question text.
                            paramDatas.put("uId", UtilsPreferences.getString(getApplicationContext(), "uId"));
                            paramDatas.put("uPwd", UtilsPreferences.getString(getApplicationContext(), "uPwd"));
                            paramDatas.put("type", "pwdEnsure");
                            paramDatas.put(problemOne, answerOne);
                            paramDatas.put(problemTwo, answerTwo);
                            paramDatas.put(problemThree, answerThree);
                        }

                        @Override
                        protected Boolean doInBackground(Void... params) {
                            String result = UtilsNetRequest.postDataUseClient(getApplicationContext(),"https://www.service-host.example/android/money.php",paramDatas);
                            // A null reply gives false and exactly "1" gives true. Any other reply
                            // leaves ok null, which onPostExecute reports as failure because
                            // Boolean.TRUE.equals(null) is false.
                            Boolean ok = null;
                            if(result==null){
                                ok = false;
                            }else if("1".equals(result)){
                                ok =  true;
                            }
                            return ok;
                        }

                        @Override
                        protected void onPostExecute(Boolean result) {
                            super.onPostExecute(result);
                            if(Boolean.TRUE.equals(result)){
                                Toast.makeText(getApplicationContext(), "密保问题设置成功", Toast.LENGTH_LONG).show();
                            }else{
                                Toast.makeText(getApplicationContext(), "密保问题设置失败", Toast.LENGTH_LONG).show();
                            }
                        }
                    });
                }
                break;
        }
    }
}
