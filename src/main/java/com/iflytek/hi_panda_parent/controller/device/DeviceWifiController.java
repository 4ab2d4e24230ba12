/*
 * Runs a device network setup over a TCP link to a fixed port on the device's address. start()
 * stores the target SSID, the settings and the callback, then enters GettingDeviceInfo, which
 * starts a ConnectLoop worker thread. The loop keeps the shared socket connected and on each pass
 * runs the one protocol step that matches the current state; each step writes a short command,
 * reads whatever the device has sent and calls changeState to advance. changeState is
 * synchronized, stops the worker on finishing states and posts listener callbacks through a
 * Handler, while a delayed OverTimeTask turns a run still busy after 100 seconds into OverTime.
 */
package com.iflytek.hi_panda_parent.controller.device;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Handler;

import com.iflytek.hi_panda_parent.controller.log.WifiLogUploader;
import com.iflytek.hi_panda_parent.framework.AppController;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.concurrent.TimeUnit;

import javax.net.SocketFactory;

public class DeviceWifiController
{
    public enum State
    {
        Ready,              // 待机
        GettingDeviceInfo,  // 获取设备ID
        Configuring,        // 发送配置
        Configured,         // 配置成功
        WaitingCloseAp,     // 等待设备关闭热点
        SupportAP,          // 设备支持点它功能
        Success,            // 整个配置过程成功
        Fail,               // 配置失败
        OverTime,           //超时
        NoSupportAP,        //不支持点它功能
    }

    public interface ConfigCallback
    {
        void onStart();

        void onSuccess(String deviceId);

        void onCancel();

        void onOverTime();

        void onFail();

        void onNoSupportAp();
    }

    private static final String TAG = "DeviceWifiController";
    /**
     * Set by start before any state change; every callback goes through handler, never directly
     * from the worker.
     */
    private ConfigCallback listener;

    /**
     * Shared by the worker steps; a step that hits an IO error closes it and sets it to null, so
     * the next loop pass builds and connects a new one.
     */
    private Socket socket;
    private SocketFactory socketFactory;
    /**
     * Identifies the one thread allowed to run the loop, which exits as soon as this field no
     * longer refers to it. volatile makes a change made on another thread visible to the worker.
     */
    private volatile Thread workerThread;
    /**
     * Changed only through changeState; the worker reads it on each pass to pick the next step,
     * and isBusy reads it to decide whether a run is active.
     */
    private State state = State.Ready;
    /**
     * Created with the no-argument constructor, so callbacks and the timeout run on the Looper of
     * the thread that constructs this object, and that thread must have one.
     */
    private Handler handler = new Handler();
    private OverTimeTask overTimeTask = new OverTimeTask();

    // 当前传次模块的wifi ssid
    private String targetSsid;
    /**
     * Supplies the SSID, BSSID, password and phone-hotspot flag for the configuration commands.
     */
    private WifiConfig2 config;
    /**
     * Filled from the info reply and handed to onSuccess.
     */
    private String deviceId;
    private static final int DEVICE_PORT = 65534;

    /** The device's gateway address is a setting (hipanda.robot.address), read when connecting. */
    private static final String AP_IP_PROPERTY = "hipanda.robot.address";

    /**
     * Commands are single characters written as UTF-8 with no terminator; the configuration
     * commands 2, 7 and 8 are formatted inside their own senders.
     */
    private static final String CMD_PING = "0";
    private static final String CMD_GET_INFO = "3";
    private static final String CMD_QUERY_STATE = "5";
    private static final String CMD_CLOSE_AP = "6";
    /**
     * Replies are tested with endsWith, except the phone-hotspot reply, which is tested with
     * startsWith.
     */
    private static final String RESP_OK = "OK";
    private static final String RESP_UNKNOWN = "99";
    private static final String RESP_SUCCESS = "100";
    private static final String RESP_WAITING_CLOSE_AP = "101";
    private static final String RESP_FAIL = "102";
    private static final String CMD_START_PHONE_AP="9";

    /**
     * Covers the whole run; the countdown restarts each time GettingDeviceInfo is entered.
     */
    private static final long TIMEOUT_MS = TimeUnit.SECONDS.toMillis(100);

    /**
     * Worker body: waits for the superseded worker to end, then loops, connecting and dispatching
     * steps, until it is no longer the registered worker.
     */
    private class ConnectLoop implements Runnable
    {
        private final Thread previous;

        ConnectLoop(Thread previous)
        {
            this.previous = previous;
        }

        @Override
        public void run()
        {
            // Each loop is registered before it starts and waits for the previous loop to end;
            // the while condition ends it once workerThread no longer refers to it.
            if(previous != null)
            {
                // Joining until the previous thread is dead keeps two loops from using the shared
                // socket field at once; an interrupt here is swallowed and the join is retried.
                while(previous.isAlive())
                {
                    try
                    {
                        previous.join();
                    }
                    catch(InterruptedException e)
                    {
                        // keep waiting; the loop condition below decides whether to run
                    }
                }
            }

            try
            {
                // interruptWorkerThread clears workerThread, so this check ends the loop after the
                // current step returns.
                while(workerThread == Thread.currentThread())
                {
                    // The factory, when set, builds every new socket; otherwise a plain
                    // unconnected socket is made.
                    if(socket == null)
                    {
                        if(socketFactory != null)
                        {
                            socket = socketFactory.createSocket();
                        }
                        else
                        {
                            socket = new Socket();
                        }
                    }

                    // Looked up on every pass, so a change of the phone's network yields a new
                    // target address.
                    String apIp = getApIp();

                    // A socket connected to a host other than the current address is replaced; an
                    // unconnected socket has no remote address and skips this check.
                    if(socket.getInetAddress() != null &&
                            !socket.getInetAddress().getHostAddress().equals(apIp))
                    {
                        try
                        {
                            socket.close();
                            socket = null;
                        }
                        catch(IOException e)
                        {
                            e.printStackTrace();
                        }

                        if(socketFactory != null)
                        {
                            socket = socketFactory.createSocket();
                        }
                        else
                        {
                            socket = new Socket();
                        }
                    }

                    // isConnected stays true after close, so isClosed is checked too; a closed
                    // socket fails to connect, lands in the catch and is recreated on the next
                    // pass.
                    if(!socket.isConnected() || socket.isClosed())
                    {
                        try
                        {
                            WifiLogUploader.logInfo(TAG, "socket connecting");
                            // Waits at most 2000 ms for the connection.
                            socket.connect(new InetSocketAddress(apIp, DEVICE_PORT), 2000);
                        }
                        catch(IOException e)
                        {
                            WifiLogUploader.logError(TAG, "socket connect fail", e);

                            try
                            {
                                socket.close();
                            }
                            catch(IOException closeException)
                            {
                                closeException.printStackTrace();
                            }

                            socket = null;

                            // 如果连接建立失败，那么等待，然后尝试重新连接
                            Thread.sleep(300);

                            // Restarts from the top, which first re-checks that this thread is
                            // still the worker.
                            continue;
                        }
                    }

                    // Each step catches its own IOException, closes and clears the socket and
                    // sleeps, leaving the state unchanged, so the same step is retried after
                    // reconnecting.
                    switch(state)
                    {
                        case GettingDeviceInfo:
                            queryDeviceId();
                            break;

                        case Configuring:
                            // Phone-hotspot settings use command 8; otherwise isNewProtocol picks
                            // command 7 or the older command 2.
                            if(config.isPhoneAp())
                            {
                                sendPhoneApConfig();
                            }
                            else if(isNewProtocol(targetSsid))
                            {
                                sendWifiConfig();
                            }
                            else
                            {
                                sendOldDeviceConfig();
                            }

                            break;

                        case Configured:
                            queryApState();
                            break;

                        case WaitingCloseAp:
                            waitApClosed();
                            break;
                        case SupportAP:
                            sendStartPhoneAp();
                            break;

                        default:
                            break;
                    }
                }
            }
            catch(InterruptedException e)
            {
                // Sleeps and joins throw this once interruptWorkerThread interrupts the worker,
                // which ends the loop.
                WifiLogUploader.logError(TAG, "device wifi thread interrupted.", e);
            }
            catch(IOException e)
            {
                // Reached when socketFactory.createSocket throws; the worker ends with the state
                // unchanged.
                WifiLogUploader.logError(TAG, "device wifi io exception.", e);
            }
            finally
            {
                // Closes and clears the shared socket on every exit, so a following worker starts
                // with a fresh one.
                if(socket != null)
                {
                    try
                    {
                        socket.close();
                    }
                    catch(IOException e)
                    {
                        e.printStackTrace();
                    }

                    socket = null;
                }
            }
        }
    }

    /**
     * Posted with a delay of TIMEOUT_MS; does nothing if the run has already reached Ready or a
     * finishing state.
     */
    private class OverTimeTask implements Runnable
    {
        @Override
        public void run()
        {
            if(isBusy())
            {
                changeState(State.OverTime);
            }
        }
    }

    /**
     * Sends command 3, then every 300 ms reads whatever has arrived until at least one byte is in,
     * hex-encodes all of it and keeps the last 16 hex digits as the device id.
     */
    private void queryDeviceId() throws InterruptedException
    {
        try
        {
            socket.setSoTimeout(100);
            InputStream is = socket.getInputStream();
            socket.getOutputStream().write(CMD_GET_INFO.getBytes("UTF-8"));
            WifiLogUploader.logInfo(TAG, "write " + CMD_GET_INFO);

            String resp = "";

            while(resp.length() <= 0)
            {
                Thread.sleep(300);

                // Leaves without a state change, so the outer loop reconnects and sends command 3
                // again.
                if(!socket.isConnected() || socket.isClosed())
                {
                    return;
                }

                // Reads only the bytes already buffered, into an array sized to that count.
                if(is.available() > 0)
                {
                    int totalAvailable = is.available();
                    int totalRead = 0;

                    byte[] buffer = new byte[totalAvailable];

                    while(true)
                    {
                        int read = is.read(buffer);

                        if(read == -1)
                        {
                            break;
                        }
                        else
                        {
                            byte[] bytes = new byte[read];
                            System.arraycopy(buffer, 0, bytes, 0, read);

                            for(byte aByte : bytes)
                            {
                                // Writes two lower-case hex digits per byte; Formatter treats a
                                // negative byte as unsigned, so -1 becomes ff.
                                resp += String.format("%02x", aByte);
                            }

                            totalRead += read;

                            if(totalRead >= totalAvailable)
                            {
                                break;
                            }
                        }
                    }

                }
            }

            WifiLogUploader.logInfo(TAG, "resp:" + resp);

            /* 截取返回数据的后16位作为deviceID */
            if(resp.length() >= 16)
            {
                // The 16 hex digits are the last 8 bytes. A 10-byte reply gives 20 digits and
                // keeps bytes 3 to 10 in upper case. A 7-byte reply gives only 14 digits and an
                // empty id, which still moves on to Configuring.
                resp = resp.substring(resp.length() - 16, resp.length()).toUpperCase();
            }
            else
            {
                resp = "";
            }

            onDeviceIdReceived(resp);
        }
        catch(IOException e)
        {
            WifiLogUploader.logError(TAG, "get device id error", e);

            // 关闭socket，接下来会自动重新建立连接
            try
            {
                socket.close();
                socket = null;
            }
            catch(IOException e1)
            {
                e1.printStackTrace();
            }

            Thread.sleep(300);
        }
    }

    /**
     * Stores the id and advances; Configuring only records the state, and the loop performs the
     * send on its next pass.
     */
    private void onDeviceIdReceived(String deviceId)
    {
        this.deviceId = deviceId;
        changeState(State.Configuring);
    }

    /**
     * Writes 2:"ssid","password" with no terminator and moves straight to Success without reading
     * any reply; for example, ssid Home and password abc give 2:"Home","abc".
     */
    private void sendOldDeviceConfig() throws InterruptedException
    {
        try
        {
            socket.setSoTimeout(100);
            OutputStream os = socket.getOutputStream();

            String wifiConfig = String.format("2:\"%1$s\",\"%2$s\"",
                    config.getSsid(), config.getPassword());

            os.write(wifiConfig.getBytes("UTF-8"));
            // 日志中不记录密码
            WifiLogUploader.logInfo(TAG, "write 2:\"" + config.getSsid() + "\",\"******\"");

            changeState(State.Success);
        }
        catch(IOException e)
        {
            WifiLogUploader.logError(TAG, "configure old device error", e);

            // 关闭socket，接下来会自动重新建立连接
            try
            {
                socket.close();
                socket = null;
            }
            catch(IOException e1)
            {
                e1.printStackTrace();
            }

            Thread.sleep(300);
        }
    }

    /**
     * Sends the hotspot credentials as command 8 ending in a newline, waits 300 ms and sends
     * command 3. It then polls every 300 ms until at least two characters have arrived; a reply
     * starting with OK leads to SupportAP, and anything else leads to NoSupportAP.
     */
    private void sendPhoneApConfig() throws InterruptedException
    {
        try
        {
            socket.setSoTimeout(100);
            InputStream is = socket.getInputStream();
            OutputStream os = socket.getOutputStream();

            String wifiConfig = String.format("8:\"%1$s\",\"%2$s\"\n",
                    config.getSsid(), config.getPassword());

            os.write(wifiConfig.getBytes("UTF-8"));
            // 日志中不记录密码
            WifiLogUploader.logInfo(TAG, "write 8:\"" + config.getSsid() + "\",\"******\"");

            Thread.sleep(300);

            os.write(CMD_GET_INFO.getBytes("UTF-8"));

            WifiLogUploader.logInfo(TAG, "write " + CMD_GET_INFO + " after write 8");
            StringBuilder sb = new StringBuilder();

            while(sb.length() < 2)
            {
                Thread.sleep(300);

                // Leaving here keeps the state at Configuring, so after reconnecting the
                // credentials are sent again.
                if(!socket.isConnected() || socket.isClosed())
                {
                    return;
                }

                sb.append(readResponse(is));
            }

            WifiLogUploader.logInfo(TAG, "resp:" + sb.toString());
            if (sb.toString().startsWith(RESP_OK)) {
                changeState(State.SupportAP);
            }else{
                changeState(State.NoSupportAP);
            }
        }
        catch(IOException e)
        {
            WifiLogUploader.logError(TAG, "configure phone ap error", e);

            // 关闭socket，接下来会自动重新建立连接
            try
            {
                socket.close();
                socket = null;
            }
            catch(IOException e1)
            {
                e1.printStackTrace();
            }

            Thread.sleep(300);
        }
    }

    /**
     * Sends command 7 with the BSSID, not the SSID, and reads once after 300 ms. Unless the reply
     * ends with OK, the state stays Configuring and the command is resent on the next pass.
     */
    private void sendWifiConfig() throws InterruptedException
    {
        try
        {
            socket.setSoTimeout(100);
            InputStream is = socket.getInputStream();
            OutputStream os = socket.getOutputStream();

            String wifiConfig = String.format("7:\"%1$s\",\"%2$s\"",
                    config.getBssid(), config.getPassword());

            os.write(wifiConfig.getBytes("UTF-8"));
            // 日志中不记录密码
            WifiLogUploader.logInfo(TAG, "write 7:\"" + config.getBssid() + "\",\"******\"");

            Thread.sleep(300);

            String resp = readResponse(is);
            WifiLogUploader.logInfo(TAG, "resp:" + resp);

            if(resp.endsWith(RESP_OK))
            {
                changeState(State.Configured);
            }
        }
        catch(IOException e)
        {
            WifiLogUploader.logError(TAG, "configure error", e);

            // 关闭socket，接下来会自动重新建立连接
            try
            {
                socket.close();
                socket = null;
            }
            catch(IOException e1)
            {
                e1.printStackTrace();
            }

            Thread.sleep(300);
        }
    }

    /**
     * Sends command 9 and finishes with Success without waiting for a reply.
     */
    private void sendStartPhoneAp() throws InterruptedException {
        try {
            socket.setSoTimeout(100);
            OutputStream os = socket.getOutputStream();
            os.write(CMD_START_PHONE_AP.getBytes("UTF-8"));
            WifiLogUploader.logInfo(TAG, "write " + CMD_START_PHONE_AP);
            changeState(State.Success);
        } catch (IOException e) {
            WifiLogUploader.logError(TAG, "send start connect phone ap error", e);

            // 关闭socket，接下来会自动重新建立连接
            try {
                socket.close();
                socket = null;
            } catch (IOException e1) {
                e1.printStackTrace();
            }

            Thread.sleep(300);
        }
    }

    /**
     * Sends command 6 and reads once after 100 ms; a reply ending in OK gives Success, and
     * anything else repeats the command on the next pass.
     */
    private void waitApClosed() throws InterruptedException
    {
        try
        {
            socket.setSoTimeout(100);
            InputStream is = socket.getInputStream();
            OutputStream os = socket.getOutputStream();

            os.write(CMD_CLOSE_AP.getBytes("UTF-8"));
            WifiLogUploader.logInfo(TAG, "write " + CMD_CLOSE_AP);

            Thread.sleep(100);

            String resp = readResponse(is);
            WifiLogUploader.logInfo(TAG, "resp:" + resp);

            if(resp.endsWith(RESP_OK))
            {
                changeState(State.Success);
            }
        }
        catch(IOException e)
        {
            WifiLogUploader.logError(TAG, "close ap error", e);

            // 关闭socket，接下来会自动重新建立连接
            try
            {
                socket.close();
                socket = null;
            }
            catch(IOException e1)
            {
                e1.printStackTrace();
            }

            Thread.sleep(100);
        }
    }

    /**
     * Sends command 5 and reads after 300 ms. A reply ending in 101 moves to WaitingCloseAp and
     * one ending in 102 moves to Fail; any other reply, including an empty one, keeps Configured,
     * so the query repeats.
     */
    private void queryApState() throws InterruptedException
    {
        try
        {
            socket.setSoTimeout(100);
            InputStream is = socket.getInputStream();

            socket.getOutputStream().write(CMD_QUERY_STATE.getBytes("UTF-8"));
            WifiLogUploader.logInfo(TAG, "write " + CMD_QUERY_STATE);

            Thread.sleep(300);

            String resp = readResponse(is);
            WifiLogUploader.logInfo(TAG, "resp:" + resp);

            if(resp.endsWith(RESP_WAITING_CLOSE_AP))
            {
                changeState(State.WaitingCloseAp);
            }
            else if(resp.endsWith(RESP_FAIL))
            {
                changeState(State.Fail);
            }
        }
        catch(IOException e)
        {
            WifiLogUploader.logError(TAG, "query error", e);

            // 关闭socket，接下来会自动重新建立连接
            try
            {
                socket.close();
                socket = null;
            }
            catch(IOException e1)
            {
                e1.printStackTrace();
            }

            Thread.sleep(300);
        }
    }

    /**
     * Returns what is readable now without waiting. When nothing is buffered it returns an empty
     * string; otherwise it decodes up to the buffered count of bytes as UTF-8, stopping early at
     * end of stream.
     */
    private String readResponse(InputStream is) throws IOException
    {
        StringBuilder sb = new StringBuilder();

        if(is.available() > 0)
        {
            int totalAvailable = is.available();
            int totalRead = 0;

            byte[] buffer = new byte[totalAvailable];

            while(true)
            {
                int read = is.read(buffer);

                if(read == -1)
                {
                    break;
                }
                else
                {
                    byte[] bytes = new byte[read];
                    System.arraycopy(buffer, 0, bytes, 0, read);

                    sb.append(new String(bytes, "UTF-8"));
                    totalRead += read;

                    if(totalRead >= totalAvailable)
                    {
                        break;
                    }
                }
            }
        }

        return sb.toString();
    }

    /**
     * When the phone is on targetSsid with a nonzero address, targets that subnet's .1 host;
     * otherwise falls back to the address set in AP_IP_PROPERTY.
     */
    private String getApIp()
    {
        WifiManager wifiManager = (WifiManager)AppController.getInstance().
                getContext().getApplicationContext().getSystemService(Context.WIFI_SERVICE);

        WifiInfo wifiInfo = wifiManager.getConnectionInfo();

        if(isTargetSsid(wifiInfo))
        {
            // WifiInfo packs the IPv4 address with its first octet in the lowest byte; zero means
            // no address yet, which falls through to the property.
            int ip = wifiInfo.getIpAddress();
            String ipString = ipToString(ip);

            if(ip != 0)
            {
                return ipString;
            }
        }

        // Read on every call, with the literal used as the default when the property is absent.
        return System.getProperty(AP_IP_PROPERTY, "192.168.1.1");
    }

    private String ipToString(int i)
    {
        return (i & 0xFF) + "." +
                ((i >> 8) & 0xFF) + "." +
                ((i >> 16) & 0xFF) + "." + 1;
    }

    /**
     * Clears the field before interrupting, so the loop's identity check fails even when the
     * worker is not blocked; the local copy keeps the reference for the interrupt.
     */
    private void interruptWorkerThread()
    {
        Thread thread = workerThread;
        workerThread = null;

        if(thread != null)
        {
            thread.interrupt();
        }
    }

    /**
     * Synchronized because the worker, the timeout task and the public methods all call it.
     * Finishing states and Ready cancel the timeout, stop the worker and post one callback, while
     * Configuring and Configured only record the state.
     */
    private synchronized void changeState(State state)
    {
        WifiLogUploader.logInfo(TAG, String.format("Change state from %1$s to %2$s",
                this.state.toString(), state.toString()));

        this.state = state;

        switch(state)
        {
            case Ready:
                handler.removeCallbacks(overTimeTask);
                interruptWorkerThread();

                handler.post(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        listener.onCancel();
                    }
                });
                break;

            case GettingDeviceInfo:
                handler.post(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        listener.onStart();
                    }
                });

                // Restarts the countdown for this run.
                handler.removeCallbacks(overTimeTask);
                handler.postDelayed(overTimeTask, TIMEOUT_MS);
                // Captured before clearing so the new loop can join it.
                Thread previous = workerThread;
                interruptWorkerThread();
                Thread thread = new Thread(new ConnectLoop(previous));
                // Registered before start so the new thread's first identity check passes.
                workerThread = thread;
                thread.start();
                break;

            case Configuring:
                break;

            case Configured:
                break;

            case Success:
                handler.removeCallbacks(overTimeTask);
                interruptWorkerThread();

                handler.post(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        listener.onSuccess(deviceId);
                    }
                });
                break;

            case Fail:
                handler.removeCallbacks(overTimeTask);
                interruptWorkerThread();

                handler.post(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        listener.onFail();
                    }
                });
                break;

            // Leaves the timeout alone, since OverTimeTask is what calls this after it has fired.
            case OverTime:
                interruptWorkerThread();

                handler.post(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        listener.onOverTime();
                    }
                });
                break;

            case NoSupportAP:
                handler.removeCallbacks(overTimeTask);
                interruptWorkerThread();

                handler.post(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        listener.onNoSupportAp();
                    }
                });
                break;

            default:
                break;
        }
    }

    /**
     * Prefix is case-insensitive, then "-A" (upper case only) and three hex digits, e.g.
     * "ObsaLin-A1F3".
     */
    public static boolean isObsalinApSsid(String ssid)
    {
        if(ssid == null)
        {
            return false;
        }

        // matches needs the whole string to fit the pattern; the second check applies the same
        // rule to the other prefix.
        if(ssid.matches("^[Tt][Oo][Yy][Cc][Ll][Oo][Uu][Dd]-A[0-9a-fA-F]{3}$"))
        {
            return true;
        }

        if(ssid.matches("^[Hh][Ii][Pp][Aa][Nn][Dd][Aa]-A[0-9a-fA-F]{3}$"))
        {
            return true;
        }

        return false;
    }

    /**
     * Compares the connected SSID with targetSsid after removing quotes from both; a null
     * WifiInfo, connected SSID or target gives false.
     */
    private boolean isTargetSsid(WifiInfo wifiInfo)
    {
        if(wifiInfo != null)
        {
            String connectedSsid = stripSsidQuotes(wifiInfo.getSSID());
            String s = stripSsidQuotes(targetSsid);

            return connectedSsid != null && connectedSsid.equals(s);
        }

        return false;
    }

    /**
     * ObsaLin names may carry an optional "-" plus four decimal digits; HiPanda names may not.
     */
    public static boolean isDeviceSsid(String ssid)
    {
        if(ssid == null)
        {
            return false;
        }

        // Both prefixes take a dash and four hex digits in any case; for example, a name ending
        // -1A2B passes and one ending -1A2G fails.
        if(ssid.matches("^[Tt][Oo][Yy][Cc][Ll][Oo][Uu][Dd]-[0-9a-fA-F]{4}(-[0-9]{4})?$"))
        {
            return true;
        }

        if(ssid.matches("^[Hh][Ii][Pp][Aa][Nn][Dd][Aa]-[0-9a-fA-F]{4}$"))
        {
            return true;
        }

        return false;
    }

    /**
     * ObsaLin-xxxx-1234
     */
    public static boolean isObsalinSsidWithSuffix(String ssid)
    {
        if(ssid == null)
        {
            return false;
        }

        // Accepts only the first prefix, and only with the four-digit suffix present, so every
        // name passing here also passes isDeviceSsid.
        if(ssid.matches("^[Tt][Oo][Yy][Cc][Ll][Oo][Uu][Dd]-[0-9a-fA-F]{4}-[0-9]{4}$"))
        {
            return true;
        }

        return false;
    }


    /**
     * ObsaLin-B013, HiPanda-6618
     */
    public static boolean isDeviceSsidShort(String ssid)
    {
        if(ssid == null)
        {
            return false;
        }

        // Matches the same names as isDeviceSsid minus the optional suffix, so a name carrying
        // -1234 fails here.
        if(ssid.matches("^[Tt][Oo][Yy][Cc][Ll][Oo][Uu][Dd]-[0-9a-fA-F]{4}$"))
        {
            return true;
        }

        if(ssid.matches("^[Hh][Ii][Pp][Aa][Nn][Dd][Aa]-[0-9a-fA-F]{4}$"))
        {
            return true;
        }

        return false;
    }

    /**
     * Removes one pair of surrounding double quotes, so "Home" with quotes becomes Home. A lone
     * quote, unquoted text, or any input on SDK 16 and below comes back unchanged.
     */
    public static String stripSsidQuotes(String ssid)
    {
        if(ssid == null)
        {
            return null;
        }

        // API > 16的平台上，Ssid可能是 "ObsaLin-xxxx" 这种格式
        if(Build.VERSION.SDK_INT > 16 && ssid.length() > 1 &&
                ssid.startsWith("\"") && ssid.endsWith("\""))
        {
            return ssid.substring(1, ssid.length() - 1);
        }

        return ssid;
    }

    /**
     * Returns false for every SSID, so Configuring chooses only between commands 8 and 2.
     */
    public static boolean isNewProtocol(String ssid)
    {
        return false;
    }

    /**
     * True for GettingDeviceInfo, Configuring, Configured, WaitingCloseAp and SupportAP, the
     * states in which the worker is still running steps.
     */
    public boolean isBusy()
    {
        return state != State.Ready && state != State.Success && state != State.Fail
                && state != State.OverTime && state != State.NoSupportAP;
    }

    /**
     * Used only when a new socket is created, so it takes effect from the next connection attempt.
     */
    public void setSocketFactory(SocketFactory socketFactory)
    {
        this.socketFactory = socketFactory;
    }

    /**
     * Sets the listener before the state change because GettingDeviceInfo posts onStart at once.
     * Calling this during a run starts a new worker that waits for the old one to end.
     */
    public void start(String targetSsid, WifiConfig2 config, ConfigCallback callback)
    {
        this.targetSsid = targetSsid;
        this.config = config;

        listener = callback;

        changeState(State.GettingDeviceInfo);
    }

    /**
     * Posts onCancel even when no run is active; resetIfBusy avoids that.
     */
    public void reset()
    {
        changeState(State.Ready);
    }

    public void resetIfBusy()
    {
        if(isBusy())
        {
            reset();
        }
    }
}
