/*
 * Runs a 60-second countdown on a TextView. Each tick disables the view and shows the seconds
 * left, and on finish the view gets back its label and is enabled again.
 */
package com.branedor.zxrlibrary.utils;

import android.annotation.SuppressLint;
import android.os.CountDownTimer;
import android.widget.TextView;

public class SmsVerify {

    public void verify(TextView showDescribe) {
        // Each call starts a separate timer, so calling twice runs two timers that write to the
        // same view.
        TimeCount timeForGetAuth = new TimeCount(60000, 1000, showDescribe, "获取验证码");
        timeForGetAuth.start();
    }


    /* 定义一个倒计时的内部类 */
    public class TimeCount extends CountDownTimer {

        private TextView textView;
        private String strTag;

        public TimeCount(long millisInFuture, long countDownInterval, TextView v, String strTag) {
            super(millisInFuture, countDownInterval);// 参数分别是总时长,和计时的时间间隔
            this.textView = v;
            this.strTag = strTag;
        }

        @Override
        public void onFinish() {// 计时完毕时触发
            textView.setText(strTag);
            textView.setEnabled(true);
        }

        @SuppressLint("SetTextI18n")
        @Override
        public void onTick(long millisUntilFinished) {// 计时过程显示
            textView.setEnabled(false);
            // Integer division truncates, so with 59,500 ms left the text is "59s".
            textView.setText(millisUntilFinished / 1000 + "s");
        }
    }


}
