/*
 * One help-center question with the address of its answer page; both fields start as empty strings
 * and map to "question" and "answer_url".
 */
package com.iflytek.hi_panda_parent.controller.device;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 帮助中心的问题条目
 *
 */
public class QuestionItem implements Serializable {

    @SerializedName("question")
    private String question = "";

    /**
     * Only the link is stored; the answer text itself is not held by this class.
     */
    @SerializedName("answer_url")
    private String answerUrl = "";

    public String getAnswerUrl() {
        return answerUrl;
    }

    public String getQuestion() {
        return question;
    }

    public void setAnswerUrl(String answerUrl) {
        this.answerUrl = answerUrl;
    }

    public void setQuestion(String question) {
        this.question = question;
    }

    private static final long serialVersionUID = -5706933454508613667L;
}
