/*
 * Plain holder for one question and its answer text.
 */
package com.drabero.app.common.bean;

/**
 * One frequently asked question and its answer.
 */
public class FaqBean {
    private String question;
    private String answer;

    public String getAnswer() {
        return answer;
    }

    public String getQuestion() {
        return question;
    }

    public void setAnswer(String answer) {
        this.answer = answer;
    }

    public void setQuestion(String question) {
        this.question = question;
    }
}
