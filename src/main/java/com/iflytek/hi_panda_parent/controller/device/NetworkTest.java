/*
 * Describes one network check as it arrives in the server's test list and as it is updated while
 * it runs. The @SerializedName fields are filled from JSON in fetchTestList. status, error and log
 * are set by NetworkDetector, and reportResults sends back the error of each test whose status is
 * FAILED.
 */
package com.iflytek.hi_panda_parent.controller.device;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;

public class NetworkTest implements Serializable {

    @Retention(RetentionPolicy.SOURCE)
    public @interface TestStatus {
        int PENDING = 0;
        int RUNNING = 1;
        int SUCCESS = 2;
        int FAILED = 3;
    }

    /**
     * DetectTask matches these against the JSON "type" string: socket connect, speech synthesis
     * and HTTP GET, in that order.
     */
    public static final String TYPE_SOCKET = "1";
    public static final String TYPE_SPEECH = "2";
    public static final String TYPE_HTTP = "3";

    private static final long serialVersionUID = 5139698251738082871L;

    @SerializedName("test_id")
    private long testId;
    @SerializedName("name")
    private String name = "";
    @SerializedName("type")
    private String type = "";
    @SerializedName("target")
    private String target = "";
    @SerializedName("timeouts")
    private ArrayList<Integer> timeouts = new ArrayList<Integer>();
    @SerializedName("help_page")
    private String helpPage = "";

    /**
     * Starts as PENDING; DetectTask sets RUNNING before each test, and testSpeech waits until the
     * status changes.
     */
    private int status = TestStatus.PENDING;

    private String error = "";
    private String log = "";

    public String getError() {
        return error;
    }

    public String getHelpPage() {
        return helpPage;
    }

    public String getName() {
        return name;
    }

    public String getLog() {
        return log;
    }

    public int getStatus() {
        return status;
    }

    public String getTarget() {
        return target;
    }

    public long getTestId() {
        return testId;
    }

    public ArrayList<Integer> getTimeouts() {
        return timeouts;
    }

    public String getType() {
        return type;
    }

    public void setError(String error) {
        this.error = error;
    }

    public void setHelpPage(String helpPage) {
        this.helpPage = helpPage;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setLog(String log) {
        this.log = log;
    }

    public void setStatus(@TestStatus int status) {
        this.status = status;
    }

    public void setTarget(String target) {
        this.target = target;
    }

    public void setTestId(long testId) {
        this.testId = testId;
    }

    public void setTimeouts(ArrayList<Integer> timeouts) {
        this.timeouts = timeouts;
    }

    public void setType(String type) {
        this.type = type;
    }

}
