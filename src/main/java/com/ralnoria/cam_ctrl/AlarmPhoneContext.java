/*
 * Mutable holder for one phone number plus three int flags for calling, messaging and auto-answer.
 * Fields are only stored and returned, so the ints start at 0 and the number at null until set.
 */
package com.ralnoria.cam_ctrl;

public class AlarmPhoneContext {
    private String phone_number;
    private int make_call;
    private int make_sms;
    private int auto_answer;

    public String getPhone_number() {
        return phone_number;
    }

    public void setPhone_number(String phone_number) {
        this.phone_number = phone_number;
    }

    public int getMake_call() {
        return make_call;
    }

    public void setMake_call(int make_call) {
        this.make_call = make_call;
    }

    public int getMake_sms() {
        return make_sms;
    }

    public void setMake_sms(int make_sms) {
        this.make_sms = make_sms;
    }

    public int getAuto_answer() {
        return auto_answer;
    }

    public void setAuto_answer(int auto_answer) {
        this.auto_answer = auto_answer;
    }
}
