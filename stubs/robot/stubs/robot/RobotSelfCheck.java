/*
 * Self-check for the robot stand-in: drives RobotPeer through the three SoftAP setup flows exactly as
 * DeviceWifiController writes and reads them (old "2" config, new "7" config with state polling and
 * AP close, phone-hotspot "8" config), on a free loopback port. Exits 1 on the first failure.
 */
package stubs.robot;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

public class RobotSelfCheck {

    private static int failures = 0;

    public static void main(String[] args) throws Exception {
        // Old protocol: "3" gives the id, "2:..." is sent and the app closes at once.
        RobotPeer robot = new RobotPeer().start(0);
        try (Socket s = connect(robot)) {
            expect("device id", hex(request(s, "3", 300)), "1083000000000001");
            send(s, "2:\"Home\",\"secret\"");
        }
        Thread.sleep(300);
        expect("old config name", robot.getConfigName(), "Home");
        expect("old config password", robot.getConfigPassword(), "secret");
        expect("old config joined", String.valueOf(robot.isJoined()), "true");
        robot.close();

        // New protocol with a known network: "7" OK, "5" polls 101, "6" OK and the AP closes.
        robot = new RobotPeer("10830000000000AB").network("aa:bb:cc:dd:ee:ff", "right").start(0);
        try (Socket s = connect(robot)) {
            expect("device id 2", hex(request(s, "3", 300)), "10830000000000AB");
            expect("state before config", text(request(s, "5", 300)), "99");
            expect("new config", text(request(s, "7:\"aa:bb:cc:dd:ee:ff\",\"right\"", 300)), "OK");
            expect("state joined", text(request(s, "5", 300)), "101");
            expect("close ap", text(request(s, "6", 100)), "OK");
        }
        expect("ap closed", String.valueOf(robot.isApClosed()), "true");
        try (Socket s = connect(robot)) {
            request(s, "7:\"aa:bb:cc:dd:ee:ff\",\"wrong\"", 300);
            expect("state wrong password", text(request(s, "5", 300)), "102");
        }
        robot.close();

        // Phone hotspot: "8:...\n" then "3" 300 ms later; the reply starts with OK, then "9".
        robot = new RobotPeer().start(0);
        try (Socket s = connect(robot)) {
            send(s, "8:\"PhoneAp\",\"12345678\"\n");
            Thread.sleep(300);
            String resp = text(request(s, "3", 300));
            expect("phone ap supported", resp.startsWith("OK") ? "OK" : resp, "OK");
            send(s, "9");
        }
        Thread.sleep(200);
        expect("phone ap started", String.valueOf(robot.isPhoneApStarted()), "true");
        expect("phone ap ssid", robot.getConfigName(), "PhoneAp");
        robot.close();

        robot = new RobotPeer().phoneApSupported(false).start(0);
        try (Socket s = connect(robot)) {
            send(s, "8:\"PhoneAp\",\"12345678\"\n");
            Thread.sleep(300);
            String resp = text(request(s, "3", 300));
            expect("phone ap unsupported", resp.startsWith("OK") ? "OK" : resp.substring(0, 2), "99");
        }
        robot.close();

        System.out.println(failures == 0 ? "robot self-check: all passed" : "robot self-check: " + failures + " failed");
        System.exit(failures == 0 ? 0 : 1);
    }

    private static Socket connect(RobotPeer robot) throws IOException {
        Socket s = new Socket();
        s.connect(new InetSocketAddress(robot.address(), robot.port()), 2000);
        s.setSoTimeout(100);
        return s;
    }

    private static void send(Socket s, String text) throws IOException {
        s.getOutputStream().write(text.getBytes(StandardCharsets.UTF_8));
        s.getOutputStream().flush();
    }

    /** Writes, waits like the app does, then reads whatever has arrived. */
    private static byte[] request(Socket s, String text, long waitMs) throws Exception {
        send(s, text);
        Thread.sleep(waitMs);
        InputStream in = s.getInputStream();
        int n = in.available();
        byte[] bytes = new byte[n];
        int read = 0;
        while (read < n) {
            int r = in.read(bytes, read, n - read);
            if (r < 0) {
                break;
            }
            read += r;
        }
        return bytes;
    }

    private static String hex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            sb.append(String.format("%02x", b));
        }
        return sb.toString().toUpperCase();
    }

    private static String text(byte[] bytes) {
        return new String(bytes, StandardCharsets.UTF_8);
    }

    private static void expect(String what, String got, String want) {
        if (want.equals(got)) {
            System.out.println("ok   " + what);
        } else {
            failures++;
            System.out.println("FAIL " + what + ": got " + got + ", want " + want);
        }
    }
}
