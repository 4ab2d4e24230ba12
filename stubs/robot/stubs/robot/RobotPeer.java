/*
 * Stand-in for the robot itself during SoftAP Wi-Fi setup (controller.device.DeviceWifiController):
 * the device's setup peer on TCP port 65534 of its own hotspot gateway. It listens on a loopback address
 * of its own (127.x.y.1, picked at random, so that runs side by side on one machine don't meet on the
 * fixed port) and the app reaches it through the system property hipanda.robot.address (= address()), never
 * through the fixed gateway address. It speaks the app's plain-text commands:
 *   "0"                      ping                       -> "OK"
 *   "3"                      device info                -> the 8 raw bytes of the 16-hex-digit device id
 *   "2:\"ssid\",\"password\""    old config (no reply read)  -> nothing
 *   "7:\"bssid\",\"password\""   new config                  -> "OK"
 *   "8:\"ssid\",\"password\"\n"  phone hotspot config        -> "OK" when phone hotspots are supported, else "99"
 *   "5"                      config state               -> "101" joined, waiting to close the AP; "102" join
 *                                                          failed; "99" no config yet
 *   "6"                      close the AP               -> "OK", then the connection is closed
 *   "9"                      go to the phone hotspot    -> nothing, the connection is closed
 *   anything else                                       -> "99"
 * Commands carry no delimiter (only "8" ends in a newline), so a "2"/"7" config is taken as complete
 * once the line goes quiet. Credentials join when no networks were given, or when name (SSID or
 * BSSID) and password match one given with network(). Everything received is kept for checks.
 */
package stubs.robot;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RobotPeer {

    /** The port DeviceWifiController connects to. */
    public static final int DEVICE_PORT = 65534;
    /** The system property the app reads for the device's address. */
    public static final String PROPERTY_ROBOT_ADDRESS = "hipanda.robot.address";

    /** A config goes quiet for this long before it is taken as complete. */
    private static final int IDLE_MS = 60;
    private static final Pattern CONFIG = Pattern.compile("^([278]):\"(.*?)\",\"(.*)\"$", Pattern.DOTALL);

    private final String deviceId;
    private final Map<String, String> networks = new HashMap<>();
    private boolean phoneApSupported = true;

    private ServerSocket server;
    private Thread acceptThread;
    private final List<Socket> clients = Collections.synchronizedList(new ArrayList<Socket>());

    // ~ what the device has been told
    private final List<String> received = Collections.synchronizedList(new ArrayList<String>());
    private volatile String configCommand;
    private volatile String configName;
    private volatile String configPassword;
    private volatile boolean joined;
    private volatile boolean apClosed;
    private volatile boolean phoneApStarted;

    /** A robot with the device id "1083000000000001" (the API stand-in's default device type). */
    public RobotPeer() {
        this("1083000000000001");
    }

    /** deviceId: 16 hex digits; the app reads it back upper-cased. */
    public RobotPeer(String deviceId) {
        if (deviceId == null || !deviceId.matches("[0-9a-fA-F]{16}")) {
            throw new IllegalArgumentException("device id must be 16 hex digits: " + deviceId);
        }
        this.deviceId = deviceId.toUpperCase();
    }

    /** A network the robot can join; once one is given, other credentials fail ("102"). */
    public RobotPeer network(String ssidOrBssid, String password) {
        networks.put(ssidOrBssid, password);
        return this;
    }

    public RobotPeer phoneApSupported(boolean supported) {
        phoneApSupported = supported;
        return this;
    }

    /** Listens on 127.x.y.1:65534, the app's fixed device port. */
    public RobotPeer start() {
        return start(DEVICE_PORT);
    }

    /** port 0 picks a free port (for checks that do not go through the app). */
    public synchronized RobotPeer start(int port) {
        try {
            server = new ServerSocket();
            server.setReuseAddress(true);
            java.util.Random random = new java.util.Random();
            server.bind(new InetSocketAddress(InetAddress.getByAddress(new byte[]{127, (byte) random.nextInt(256), (byte) random.nextInt(256), 1}), port));
        } catch (IOException e) {
            throw new IllegalStateException("robot cannot listen on port " + port, e);
        }
        acceptThread = new Thread(this::acceptLoop, "robot-accept");
        acceptThread.setDaemon(true);
        acceptThread.start();
        return this;
    }

    /** Sets hipanda.robot.address in this JVM, for an app running in the same process. */
    public RobotPeer publish() {
        System.setProperty(PROPERTY_ROBOT_ADDRESS, address());
        return this;
    }

    public String address() {
        return server.getInetAddress().getHostAddress();
    }

    public int port() {
        return server.getLocalPort();
    }

    public synchronized void close() {
        try {
            if (server != null) {
                server.close();
            }
        } catch (IOException ignored) {
        }
        synchronized (clients) {
            for (Socket s : clients) {
                closeQuietly(s);
            }
            clients.clear();
        }
    }

    // ~ state for checks

    public String getDeviceId() {
        return deviceId;
    }

    /** Every message received, in order, as text ("3", "7:\"bssid\",\"pw\"", ...). */
    public List<String> getReceived() {
        synchronized (received) {
            return new ArrayList<>(received);
        }
    }

    /** "2", "7" or "8": the last config command received, or null. */
    public String getConfigCommand() {
        return configCommand;
    }

    /** SSID ("2", "8") or BSSID ("7") of the last config. */
    public String getConfigName() {
        return configName;
    }

    public String getConfigPassword() {
        return configPassword;
    }

    public boolean isJoined() {
        return joined;
    }

    public boolean isApClosed() {
        return apClosed;
    }

    public boolean isPhoneApStarted() {
        return phoneApStarted;
    }

    // ~ the peer

    private void acceptLoop() {
        while (!server.isClosed()) {
            try {
                final Socket socket = server.accept();
                clients.add(socket);
                Thread t = new Thread(() -> serve(socket), "robot-conn");
                t.setDaemon(true);
                t.start();
            } catch (IOException e) {
                return;
            }
        }
    }

    private void serve(Socket socket) {
        ByteArrayOutputStream pending = new ByteArrayOutputStream();
        byte[] chunk = new byte[1024];
        try {
            socket.setSoTimeout(IDLE_MS);
            InputStream in = socket.getInputStream();
            OutputStream out = socket.getOutputStream();
            boolean open = true;
            while (open) {
                boolean idle = false;
                try {
                    int n = in.read(chunk);
                    if (n < 0) {
                        open = false;
                        idle = true;
                    } else {
                        pending.write(chunk, 0, n);
                    }
                } catch (SocketTimeoutException e) {
                    idle = true;
                }
                if (!handle(pending, idle, out)) {
                    open = false;
                }
            }
        } catch (SocketException e) {
            // the app dropped the connection
        } catch (IOException e) {
            // same: the connection is gone
        } finally {
            clients.remove(socket);
            closeQuietly(socket);
        }
    }

    /**
     * Answers every complete message in pending and leaves an incomplete one there. Returns false
     * when the robot ends the connection.
     */
    private boolean handle(ByteArrayOutputStream pending, boolean idle, OutputStream out) throws IOException {
        byte[] buf = pending.toByteArray();
        int pos = 0;
        boolean keepOpen = true;
        while (pos < buf.length && keepOpen) {
            char c = (char) (buf[pos] & 0xFF);
            boolean config = (c == '2' || c == '7' || c == '8');
            if (config && pos + 1 >= buf.length && !idle) {
                break;
            }
            if (config && pos + 1 < buf.length && buf[pos + 1] == ':') {
                int end;
                int next;
                if (c == '8') {
                    int nl = indexOf(buf, pos, (byte) '\n');
                    if (nl < 0 && !idle) {
                        break;
                    }
                    end = nl < 0 ? buf.length : nl;
                    next = nl < 0 ? buf.length : nl + 1;
                } else {
                    if (!idle) {
                        break;
                    }
                    int quote = lastIndexOf(buf, pos, (byte) '"');
                    end = quote < 0 ? buf.length : quote + 1;
                    next = end;
                }
                String message = new String(buf, pos, end - pos, StandardCharsets.UTF_8);
                pos = next;
                received.add(message);
                onConfig(message, out);
                continue;
            }
            pos++;
            if (c == '\r' || c == '\n' || c == ' ') {
                continue;
            }
            received.add(String.valueOf(c));
            switch (c) {
                case '0':
                    write(out, "OK");
                    break;
                case '3':
                    out.write(idBytes());
                    out.flush();
                    break;
                case '5':
                    write(out, configCommand == null ? "99" : joined ? "101" : "102");
                    break;
                case '6':
                    write(out, "OK");
                    apClosed = true;
                    keepOpen = false;
                    break;
                case '9':
                    phoneApStarted = true;
                    keepOpen = false;
                    break;
                default:
                    write(out, "99");
                    break;
            }
        }
        pending.reset();
        if (keepOpen) {
            pending.write(buf, pos, buf.length - pos);
        }
        return keepOpen;
    }

    private void onConfig(String message, OutputStream out) throws IOException {
        Matcher m = CONFIG.matcher(message.trim());
        if (!m.matches()) {
            write(out, "99");
            return;
        }
        String command = m.group(1);
        if (command.equals("8") && !phoneApSupported) {
            write(out, "99");
            return;
        }
        configCommand = command;
        configName = m.group(2);
        configPassword = m.group(3);
        joined = networks.isEmpty() || configPassword.equals(networks.get(configName));
        if (!command.equals("2")) {
            write(out, "OK");
        }
    }

    private byte[] idBytes() {
        byte[] bytes = new byte[8];
        for (int i = 0; i < 8; i++) {
            bytes[i] = (byte) Integer.parseInt(deviceId.substring(i * 2, i * 2 + 2), 16);
        }
        return bytes;
    }

    private static void write(OutputStream out, String text) throws IOException {
        out.write(text.getBytes(StandardCharsets.UTF_8));
        out.flush();
    }

    private static int indexOf(byte[] buf, int from, byte b) {
        for (int i = from; i < buf.length; i++) {
            if (buf[i] == b) {
                return i;
            }
        }
        return -1;
    }

    private static int lastIndexOf(byte[] buf, int from, byte b) {
        for (int i = buf.length - 1; i >= from; i--) {
            if (buf[i] == b) {
                return i;
            }
        }
        return -1;
    }

    private static void closeQuietly(Socket s) {
        try {
            s.close();
        } catch (IOException ignored) {
        }
    }

    /**
     * Runs the robot on its own: [--port N] [--device-id HEX16] [--network NAME=PASSWORD]...
     * [--no-phone-ap]. The app's JVM then needs -Dhipanda.robot.address=<printed address>.
     */
    public static void main(String[] args) throws Exception {
        int port = DEVICE_PORT;
        String id = "1083000000000001";
        List<String[]> nets = new ArrayList<>();
        boolean phoneAp = true;
        for (int i = 0; i < args.length; i++) {
            switch (args[i]) {
                case "--port":
                    port = Integer.parseInt(args[++i]);
                    break;
                case "--device-id":
                    id = args[++i];
                    break;
                case "--network":
                    nets.add(args[++i].split("=", 2));
                    break;
                case "--no-phone-ap":
                    phoneAp = false;
                    break;
                default:
                    throw new IllegalArgumentException("unknown argument: " + args[i]);
            }
        }
        RobotPeer robot = new RobotPeer(id).phoneApSupported(phoneAp);
        for (String[] n : nets) {
            robot.network(n[0], n.length > 1 ? n[1] : "");
        }
        robot.start(port);
        System.out.println("robot " + robot.getDeviceId() + " on " + robot.address() + ":" + robot.port()
                + "  (app: -D" + PROPERTY_ROBOT_ADDRESS + "=" + robot.address() + ")");
        Thread.currentThread().join();
    }
}
