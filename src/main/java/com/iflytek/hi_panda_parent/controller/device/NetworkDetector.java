/*
 * Runs a list of server-supplied network checks on a background thread and reports their progress
 * and failures. fetchTestList downloads the NetworkTest entries, startDetect runs them one by one
 * in a DetectTask, and reportResults sends back only the failed ones. A test runs as a socket
 * connect, an HTTP GET or a speech synthesis, depending on its type, and a failed socket or HTTP
 * test then gets a diagnosis log built from each resolved IP of its host. The worker field is
 * shared between the caller's thread and the detection thread: it blocks a second run and also
 * acts as the stop signal. Progress goes out as local broadcasts carrying the index of the current
 * test.
 */
package com.iflytek.hi_panda_parent.controller.device;

import android.content.Intent;
import android.net.Uri;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.iflytek.hi_panda_parent.R;
import com.iflytek.hi_panda_parent.controller.base.BaseController;
import com.iflytek.hi_panda_parent.controller.speech.SpeechManager;
import com.iflytek.hi_panda_parent.framework.AppController;
import com.obsalin.android.common.request.OurRequest;
import com.iflytek.hi_panda_parent.framework.app_const.ApiConstants;
import com.iflytek.hi_panda_parent.utility.NetworkUtil;
import com.obsalin.android.common.request.CancellableTask;

import json.GsonFactory;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.MalformedURLException;
import java.net.Socket;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NetworkDetector extends BaseController {

    /**
     * Values returned by getState(): RUNNING from startDetect(), FINISHED only when a run reaches
     * the end without a cancel, and IDLE at the start and after cancel().
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface DetectState {
        int IDLE = 0;
        int RUNNING = 1;
        int FINISHED = 2;
    }

    /**
     * Set by startDetect() and cleared by stopThread() or at the end of run(). The loop
     * checks it only between tests, so a cancel never interrupts a test that is already running.
     */
    private volatile Thread worker;

    @DetectState
    private int state = DetectState.IDLE;

    @DetectState
    public int getState() {
        return state;
    }

    /**
     * Prepares a GET for the test list and queues it. The parsing task added here runs as part of
     * the request, and on success it leaves an ArrayList<NetworkTest> under the "info_list" key of
     * request.extras.
     */
    public void fetchTestList(final OurRequest request) {
        request.url = ApiConstants.getTestInfoUrl;
        request.method = OurRequest.ResRequestMethod.Get;

        request.tasks.add(new CancellableTask() {
            @Override
            public void execute() {
                // applyResponseCode runs before the check below, and the body is parsed only for a
                // finished request whose errorCode is 0.
                applyResponseCode(request);

                if (request.isFinished() && request.errorCode == 0) {
                    try {
                        Gson gson = new GsonFactory().create();

                        String resultStr = request.body;
                        ArrayList<NetworkTest> infoList;
                        // The list sits under "info_list" in a JSON object, and each entry maps
                        // onto NetworkTest through its @SerializedName fields.
                        JsonObject jsonObject = gson.fromJson(resultStr, JsonObject.class);
                        JsonElement object = jsonObject.get("info_list");
                        infoList = gson.fromJson(object, new
                                TypeToken<ArrayList<NetworkTest>>() {
                                }.getType());
                        // A missing or null "info_list" becomes an empty list, so callers get a
                        // list rather than null whenever errorCode stays 0.
                        if (infoList == null) {
                            infoList = new ArrayList<>();
                        }

                        request.extras.put("info_list", infoList);
                    } catch (Exception e) {
                        request.errorCode = -90002;
                    }
                }
            }
        });

        AppController.getInstance().getRequestManager().add(request);
    }

    /**
     * Sends only the failed tests, with the body {"result_list":[{"test_id":..,"error":..}]}
     * passed as the json_string parameter of a JSON POST. The user id is read from the current
     * user, so a current user must exist.
     */
    public void reportResults(OurRequest request, ArrayList<NetworkTest> testList) {
        request.url = ApiConstants.testResultUrl;
        request.params.put("user_id", AppController.getInstance().getUserManager().getCurrentUser
                ().getUserId());
        JsonArray resultList = new JsonArray();
        for (NetworkTest networkTest : testList) {
            if (networkTest.getStatus() == NetworkTest.TestStatus.FAILED) {
                JsonObject jsonObject = new JsonObject();
                jsonObject.addProperty("test_id", networkTest.getTestId());
                if (networkTest.getError() != null) {
                    jsonObject.addProperty("error", networkTest.getError());
                } else {
                    String errorNull = AppController.getInstance().getContext().getString(R.string.error_unknown);
                    jsonObject.addProperty("error", errorNull);
                }
                resultList.add(jsonObject);
            }
        }

        // With no failures the request is never queued, so nothing is sent.
        if (resultList.size() == 0) {
            return;
        }

        Map<String, JsonArray> jsonMap = new HashMap<>();
        jsonMap.put("result_list", resultList);
        String json = new GsonFactory().create().toJson(jsonMap);
        request.params.put("json_string", json);
        request.method = OurRequest.ResRequestMethod.PostWithJson;
        AppController.getInstance().getRequestManager().add(request);
    }

    /**
     * Runs the tests in list order on the worker thread. It changes the NetworkTest objects in
     * place, so the caller's list shows each status, error and log as they change.
     */
    private class DetectTask implements Runnable {
        private ArrayList<NetworkTest> tests;

        private DetectTask(ArrayList<NetworkTest> tests) {
            this.tests = tests;
        }

        @Override
        public void run() {
            // The worker field is assigned in startDetect() before this thread starts, so the
            // startDetect() guard and cancel() take effect at once.
            for (int i = 0; i < tests.size(); i++) {
                // If cancelled or replaced, this returns without reaching FINISHED, so the state
                // set by cancel() stays.
                if (worker != Thread.currentThread()) { // stopped by cancel()
                    return;
                }
                NetworkTest test = tests.get(i);
                test.setStatus(NetworkTest.TestStatus.RUNNING);

                // Sent once the test is marked RUNNING and again after it ends, so a listener sees
                // index i twice for each test.
                broadcastProgress(i);

                // type is compared with the string constants of NetworkTest; a test of any other
                // type is marked SUCCESS without being run.
                switch (test.getType()) {
                    case NetworkTest.TYPE_SOCKET:
                        testSocket(test);
                        // Diagnosis runs only after a failure and writes only the test's log,
                        // leaving status and error as the test set them.
                        if (test.getStatus() == NetworkTest.TestStatus.FAILED) {
                            diagnoseSocket(test);
                        }
                        break;
                    case NetworkTest.TYPE_SPEECH:
                        testSpeech(test);
                        if (test.getStatus() == NetworkTest.TestStatus.FAILED) {
                            reportError(test);
                        }
                        break;
                    case NetworkTest.TYPE_HTTP:
                        testHttp(test);
                        if (test.getStatus() == NetworkTest.TestStatus.FAILED) {
                            diagnoseHttp(test);
                        }
                        break;
                    default:
                        test.setStatus(NetworkTest.TestStatus.SUCCESS);
                        break;
                }

                broadcastProgress(i);

            }
            // A cancel during the last test ends up here; returning keeps the IDLE state set by
            // cancel() and skips the final broadcast.
            if (worker != Thread.currentThread()) {
                return;
            }
            setState(DetectState.FINISHED);
            // Repeats the last index so listeners see FINISHED together with the final position;
            // for an empty list this sends -1.
            broadcastProgress(tests.size() - 1);
            // Cleared only after FINISHED is set, so startDetect() accepts a new run from this
            // point on.
            worker = null;
        }
    }

    /**
     * Passes as soon as one of the listed timeouts, tried in order, lets a TCP connection open.
     * Each entry is in seconds, so [3, 10] tries 3000 ms and then 10000 ms. The target must carry
     * a host and a port in URI form.
     */
    private void testSocket(NetworkTest test) {
        Uri uri;
        try {
            uri = Uri.parse(test.getTarget());
        } catch (Exception e) {
            test.setStatus(NetworkTest.TestStatus.FAILED);
            if (e instanceof NullPointerException) {
                test.setError("parameter error:target is null");
            } else {
                test.setError(e.getClass().getSimpleName() + e.getMessage());
            }

            return;
        }
        // Uri.getPort() returns -1 when the target has no port. A null host or a port outside 0 to
        // 65535 makes InetSocketAddress throw IllegalArgumentException, which is reported below as
        // an illegal target.
        String host = uri.getHost();
        int port = uri.getPort();
        InetSocketAddress address;
        try {
            address = new InetSocketAddress(host, port);
        } catch (Exception e) {
            test.setStatus(NetworkTest.TestStatus.FAILED);
            if (e instanceof IllegalArgumentException) {
                test.setError("parameter error:target is illegal");
            } else if (e instanceof SecurityException) {
                test.setError("security error:the permission to resolve the host name is denied");
            } else {
                test.setError(e.getClass().getSimpleName() + e.getMessage());
            }
            return;
        }

        ArrayList<Integer> timeouts = test.getTimeouts();
        if (timeouts != null && timeouts.size() >= 1) {
            for (int i = 0; i < timeouts.size(); ++i) {
                int timeout = timeouts.get(i);
                // a socket cannot be reused after a failed connect
                Socket socket = new Socket();
                try {
                    socket.connect(address, timeout * 1000);
                    // The first success stops the loop; if every attempt fails, status is FAILED
                    // and error holds the last attempt's message.
                    test.setStatus(NetworkTest.TestStatus.SUCCESS);
                    break;
                } catch (Exception e) {
                    test.setStatus(NetworkTest.TestStatus.FAILED);
                    test.setError("an error occurs during the socket connection:" + e
                            .getClass().getSimpleName() + e.getMessage());
                } finally {
                    // Only a socket that got connected is closed here.
                    if (socket.isConnected()) {
                        try {
                            socket.close();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }

        } else {
            test.setStatus(NetworkTest.TestStatus.FAILED);
            test.setError("parameter error: timeouts is illegal");
        }
    }

    /**
     * Uses the same retry scheme as testSocket, but each timeout, in seconds, bounds both the
     * connect and the read of a GET, and only response code 200 counts as success. A 404, for
     * example, records "http connection error :404" and moves on to the next timeout.
     */
    private void testHttp(NetworkTest test) {
        URL url;
        try {
            url = new URL(test.getTarget());
        } catch (Exception e) {
            test.setStatus(NetworkTest.TestStatus.FAILED);
            if (e instanceof MalformedURLException) {
                test.setError("parameter error:target is illegal");
            } else {
                test.setError(e.getClass().getSimpleName() + e.getMessage());
            }
            return;
        }

        ArrayList<Integer> timeouts = test.getTimeouts();
        if (timeouts != null && timeouts.size() >= 1) {
            for (int i = 0; i < timeouts.size(); ++i) {
                int timeout = timeouts.get(i);
                HttpURLConnection connection = null;
                try {
                    connection = (HttpURLConnection) url.openConnection();
                    connection.setRequestMethod("GET");
                    connection.setConnectTimeout(timeout * 1000);
                    connection.setReadTimeout(timeout * 1000);
                    int result = connection.getResponseCode();
                    if (result == HttpURLConnection.HTTP_OK) {
                        test.setStatus(NetworkTest.TestStatus.SUCCESS);
                        break;
                    } else {
                        test.setStatus(NetworkTest.TestStatus.FAILED);
                        test.setError("http connection error :" + result);
                    }
                } catch (Exception e) {
                    test.setStatus(NetworkTest.TestStatus.FAILED);
                    test.setError(e.getClass().getSimpleName() + e.getMessage());
                } finally {
                    if (connection != null) {
                        connection.disconnect();
                    }
                }
            }
        } else {
            test.setStatus(NetworkTest.TestStatus.FAILED);
            test.setError("parameter error: timeouts is illegal");
        }
    }

    /**
     * Builds a plain-text log for a failed socket test: first the resolved IPs, then one connect
     * attempt per IP using the first timeout, each with a [TEST] line and a [RESULT] or
     * [EXCEPTION] line. The labels are padded so the text after them lines up. The new log
     * replaces any earlier one, and status and error stay as they were.
     */
    private void diagnoseSocket(NetworkTest test) {
        StringBuilder netLog = new StringBuilder();
        Uri uri;
        try {
            uri = Uri.parse(test.getTarget());
        } catch (Exception e) {
            if (e instanceof NullPointerException) {
                netLog.append("[EXCEPTION]:       parameter error:target is null\r\n");
            } else {
                netLog.append("[EXCEPTION]:       ").append(e.getClass().getSimpleName())
                        .append(e.getMessage()).append("\r\n");
            }
            test.setLog(netLog.toString());
            return;
        }
        String host = uri.getHost();
        int port = uri.getPort();

        ArrayList<String> ips;
        try {
            ips = NetworkUtil.resolveHost(host);
        } catch (Exception e) {
            netLog.append("[EXCEPTION]:       ").append(e.getClass().getSimpleName())
                    .append(e.getMessage()).append("\r\n");
            test.setLog(netLog.toString());
            return;
        }
        netLog.append("[IPS]:             ");
        for (String ip :
                ips) {
            netLog.append(ip).append("\t");
        }
        netLog.append("\r\n");

        // A failure on one IP is logged and the loop moves on to the next, so the log covers every
        // address.
        for (String ip :
                ips) {
            InetSocketAddress address;
            try {
                netLog.append("[TEST]:            ");
                // The [TEST] line shows the target with the host name replaced by the IP being
                // tried.
                netLog.append(test.getTarget().replaceFirst(host, ip)).append("\r\n");
                address = new InetSocketAddress(ip, port);
            } catch (Exception e) {
                if (e instanceof IllegalArgumentException) {
                    netLog.append("[EXCEPTION]:       parameter error: target is illegal\r\n");
                } else if (e instanceof SecurityException) {
                    netLog.append("[EXCEPTION]:       security error: the permission to resolve" +
                            " the host name is denied\r\n");
                } else {
                    netLog.append("[EXCEPTION]:       ").append(e.getClass().getSimpleName())
                            .append(e.getMessage()).append("\r\n");
                }

                continue;
            }
            ArrayList<Integer> timeouts = test.getTimeouts();
            if (timeouts != null && timeouts.size() >= 1) {
                int timeout = timeouts.get(0);
                // one socket per address, a closed socket cannot connect again
                Socket socket = new Socket();
                try {
                    socket.connect(address, timeout * 1000);
                    netLog.append("[RESULT]:          connect success\r\n");
                } catch (Exception e) {
                    netLog.append("[EXCEPTION]:       an error occurs during the socket connection:").
                            append(e.getClass().getSimpleName())
                            .append(e.getMessage())
                            .append("\r\n");
                } finally {
                    if (socket.isConnected()) {
                        try {
                            socket.close();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            } else {
                netLog.append("[EXCEPTION]:       parameter error: timeouts is illegal\r\n");
            }
        }
        test.setLog(netLog.toString());
    }

    /**
     * Speech failures get no network diagnosis; the error is copied into the log in the same
     * labelled format.
     */
    private void reportError(NetworkTest test) {
        test.setLog("[ERROR]:           " + test.getError() + "\r\n");
    }

    /**
     * Builds a log for a failed HTTP test by sending a GET straight to each resolved IP of the
     * URL's host, using the first timeout, and recording the code, message, headers and body. A
     * bad URL, empty timeouts or a resolution failure ends the log early with a single [EXCEPTION]
     * line.
     */
    private void diagnoseHttp(NetworkTest test) {
        StringBuilder httpLog = new StringBuilder();
        String url = test.getTarget();
        String host;
        try {
            host = new URL(url).getHost();
        } catch (MalformedURLException e) {
            httpLog.append("[EXCEPTION]:       target error: format not correct")
                    .append("\r\n");
            test.setLog(httpLog.toString());
            return;
        }

        ArrayList<Integer> timeouts = test.getTimeouts();
        if (timeouts == null || timeouts.size() < 1) {
            httpLog.append("[EXCEPTION]:       parameter error: timeouts is illegal")
                    .append("\r\n");
            test.setLog(httpLog.toString());
            return;
        }

        ArrayList<String> ips;
        try {
            ips = NetworkUtil.resolveHost(host);
        } catch (Exception e) {
            httpLog.append("[EXCEPTION]:       ").append(e.getClass().getSimpleName())
                    .append(e.getMessage()).append("\r\n");
            test.setLog(httpLog.toString());
            return;
        }
        httpLog.append("[IPS]:             ");
        for (String ip :
                ips) {
            httpLog.append(ip).append("\t");
        }
        httpLog.append("\r\n");

        for (String ip :
                ips) {
            String ipUrl;
            HttpURLConnection connection = null;
            try {
                // IPv6 literals contain ':' and must be put in brackets to form a valid URL, so
                // ::1 becomes [::1]; IPv4 addresses go in unchanged.
                ipUrl = url.replaceFirst(host, ip.contains(":") ? "[" + ip + "]" : ip);
                URL targetUrl;
                httpLog.append("[TEST]:            ").append(ipUrl).append("\r\n");
                try {
                    targetUrl = new URL(ipUrl);
                } catch (Exception e) {
                    if (e instanceof MalformedURLException) {
                        httpLog.append("[EXCEPTION]:       parameter error: target is illegal")
                                .append("\r\n");
                    } else {
                        httpLog.append("[EXCEPTION]:       ")
                                .append(e.getClass().getSimpleName())
                                .append(e.getMessage())
                                .append("\r\n");
                    }
                    continue;
                }
                int timeout = timeouts.get(0);
                connection = (HttpURLConnection) targetUrl.openConnection();
                connection.setRequestMethod("GET");
                connection.setConnectTimeout(timeout * 1000);
                connection.setReadTimeout(timeout * 1000);
                // The original host name goes into the Host header, so the server answers as it
                // would for that name rather than for the bare IP.
                connection.addRequestProperty("Host", host);

                int responseCode = connection.getResponseCode();
                String responseMessage = connection.getResponseMessage();
                httpLog.append("[RESPONSE CODE]:   \r\n");
                httpLog.append(responseCode).append(" ").append(responseMessage).append("\r\n");
                Map<String, List<String>> map = connection.getHeaderFields();
                httpLog.append("[RESPONSE HEADER]: \r\n");
                for (String key :
                        map.keySet()) {
                    List<String> list = map.get(key);
                    httpLog.append("\t").append(key).append(": ");
                    for (String s :
                            list) {
                        httpLog.append("\t").append(s);
                    }
                    httpLog.append("\r\n");
                }

                // For response codes of 400 and above getInputStream throws, so the outer catch
                // logs an exception after the code and headers are already in the log.
                InputStream inputStream = connection.getInputStream();
                BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream,
                        "UTF-8"));
                String line;
                httpLog.append("[RESPONSE BODY]:   \r\n");
                try {
                    while ((line = reader.readLine()) != null) {
                        httpLog.append("\t").append(line).append("\r\n");
                    }
                } finally {
                    reader.close();
                    inputStream.close();
                }
            } catch (Exception e) {
                httpLog.append("[EXCEPTION]:       ").append(e.getClass().getSimpleName())
                        .append(e.getMessage())
                        .append("\r\n");
            } finally {
                if (connection != null) {
                    connection.disconnect();
                }
            }

        }
        test.setLog(httpLog.toString());
    }

    /**
     * A local broadcast within this process. progress is the index of the test concerned, and
     * receivers filter on this action string.
     */
    private void broadcastProgress(int progress) {
        Intent intent = new Intent("BROADCAST_ACTION_NETWORK_DETECT_PROGRESS_CHANGE");
        intent.putExtra("progress", progress);
        LocalBroadcastManager.getInstance(AppController.getInstance().getContext()).sendBroadcast(intent);
    }

    private void setState(@DetectState int state) {
        this.state = state;
    }

    /**
     * Does nothing while worker is set, so a second call during a run is ignored. worker is
     * assigned before start(), so the new thread finds itself as worker on its first check.
     */
    public void startDetect(ArrayList<NetworkTest> tests) {
        if (worker != null) {
            return;
        }

        Thread thread = new Thread(new DetectTask(tests));
        worker = thread;
        setState(DetectState.RUNNING);
        thread.start();
    }

    /**
     * worker is cleared before the interrupt, and that is what makes the running DetectTask stop
     * at its next check. It also lets startDetect() begin a new run while the old thread is still
     * inside its current test.
     */
    private void stopThread() {
        Thread thread = worker;
        worker = null;
        if (thread != null) {
            thread.interrupt();
        }
    }

    /**
     * Stops any speech synthesis and then the thread. State drops to IDLE at once, without waiting
     * for the thread to leave its current test.
     */
    public void cancel() {
        AppController.getInstance().getSpeechManager().stopSpeaking();
        stopThread();
        setState(DetectState.IDLE);
    }

    /**
     * Synthesizes the target text to ttsTarget.wav in the external cache directory and blocks this
     * worker thread until a callback sets the status. It relies on run() having set RUNNING
     * beforehand, because the poll loop waits only while the status is still RUNNING.
     */
    private void testSpeech(final NetworkTest test) {
        File dir = AppController.getInstance().getContext().getExternalCacheDir();
        if (dir == null) {
            test.setStatus(NetworkTest.TestStatus.FAILED);
            test.setError("app error: testTTS mkdirs failed: can not getExternalCacheDir");
            return;
        }

        File fileTarget = new File(dir.getPath() + "/ttsTarget.wav");
        try {
            // mkdirs runs only when the directory is missing; it may throw SecurityException,
            // which is caught below.
            if (!dir.exists() && !dir.mkdirs()) {
                test.setStatus(NetworkTest.TestStatus.FAILED);
                test.setError("app error: testTTS mkdirs failed");
                return;
            }
        } catch (Exception e) {
            test.setStatus(NetworkTest.TestStatus.FAILED);
            test.setError("app error: testTTS mkdirs failed" + e.getClass().getSimpleName() + e.getMessage());
            return;
        }

        AppController.getInstance().getSpeechManager().synthesizeToFile(test.getTarget(), fileTarget.getPath(), new
                SpeechManager.SynthesisFileCallback() {
                    @Override
                    public void onFailure(int errorCode) {
                        test.setStatus(NetworkTest.TestStatus.FAILED);
                        test.setError("SpeechSynthesizer error:" + errorCode);
                    }

                    @Override
                    public void onSuccess() {
                        test.setStatus(NetworkTest.TestStatus.SUCCESS);
                    }
                });

        // Polls every 300 ms. An interrupt from cancel() is caught here, and the wait continues
        // until a callback changes the status.
        while (test.getStatus() == NetworkTest.TestStatus.RUNNING) {
            try {
                Thread.sleep(300);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
