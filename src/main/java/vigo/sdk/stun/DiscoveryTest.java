/*
 * Classifies the NAT between a local address and the internet by comparing the STUN server's
 * answers with the local address. Each answer is a binding request sent from a socket bound to
 * that address, with or without a change request. request builds the message, retries and filters
 * the replies, and parse reads the mapped and changed addresses out of a matching response. test
 * keeps its result in natType, and stun_ping times a single request.
 */
package vigo.sdk.stun;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.SocketTimeoutException;
import java.security.SecureRandom;
import java.util.Arrays;

/**
 * The classic STUN NAT discovery (RFC 3489) from one local address and port against one STUN
 * server: binding requests with and without a change request, compared with the local address.
 * Also the STUN ping: the round trip of one binding request.
 */
public final class DiscoveryTest {

    private static final int BINDING_REQUEST = 0x0001;
    private static final int BINDING_RESPONSE = 0x0101;
    private static final int MAPPED_ADDRESS = 0x0001;
    private static final int CHANGE_REQUEST = 0x0003;
    private static final int CHANGED_ADDRESS = 0x0005;
    private static final int XOR_MAPPED_ADDRESS = 0x0020;
    private static final int MAGIC_COOKIE = 0x2112A442;
    private static final int CHANGE_IP = 0x04;
    private static final int CHANGE_PORT = 0x02;
    private static final int TIMEOUT_MS = 500;
    private static final int TRIES = 2;
    private static final SecureRandom random = new SecureRandom();

    private final InetAddress iaddress;
    private final int port;
    private final String stunServer;
    private final int stunPort;
    /**
     * Stays NAT_UNDEFINED until test has run.
     */
    private NatType natType = NatType.NAT_UNDEFINED;

    public DiscoveryTest(InetAddress iaddress, int port, String stunServer, int stunPort) {
        this.iaddress = iaddress;
        this.port = port;
        this.stunServer = stunServer;
        this.stunPort = stunPort;
    }

    public NatType getNatType() {
        return natType;
    }

    /**
     * Runs the discovery and keeps the result for getNatType.
     */
    public NatType test() throws IOException {
        InetAddress server = InetAddress.getByName(stunServer);
        // The socket is created unbound so that address reuse can be set before bind takes effect.
        try (DatagramSocket socket = new DatagramSocket(null)) {
            socket.setReuseAddress(true);
            socket.bind(new InetSocketAddress(iaddress, port));
            socket.setSoTimeout(TIMEOUT_MS);

            Answer first = request(socket, server, stunPort, 0);
            if (first == null) {
                return natType = NatType.UDP_BLOCKED;
            }
            // Compared with the socket's actual port, so binding to port 0 still matches the port
            // the system picked.
            boolean sameAddress = first.mapped != null
                    && first.mapped.getAddress().equals(iaddress) && first.mapped.getPort() == socket.getLocalPort();
            Answer changed = request(socket, server, stunPort, CHANGE_IP | CHANGE_PORT);
            // With no translation, an answer from the other address and port means open access.
            // Silence means a firewall.
            if (sameAddress) {
                return natType = changed != null ? NatType.OPEN_ACCESS : NatType.SYMMETRIC_UDP_FIREWALL;
            }
            // Behind a NAT, an answer from another IP and port means any outside host can reach
            // the mapping (full cone).
            if (changed != null) {
                return natType = NatType.FULL_CONE;
            }
            if (first.changed == null) {
                return natType = NatType.NAT_UNDEFINED;
            }
            // The second probe goes to the server's alternate address, taken from its
            // CHANGED-ADDRESS attribute. A mapping that differs from the first means a symmetric
            // NAT.
            Answer second = request(socket, first.changed.getAddress(), first.changed.getPort(), 0);
            if (second == null) {
                return natType = NatType.NAT_UNDEFINED;
            }
            if (!second.mapped.equals(first.mapped)) {
                return natType = NatType.SYMMETRIC;
            }
            // Only the port changes here. An answer means the filter is by IP alone (restricted
            // cone), and silence means by IP and port.
            Answer portChanged = request(socket, server, stunPort, CHANGE_PORT);
            return natType = portChanged != null ? NatType.RESTRICTED_CONE : NatType.PORT_RESTRICTED_CONE;
        }
    }

    /**
     * The round trip of one binding request in ms, or Short.MAX_VALUE when no answer came.
     */
    public static short stun_ping(InetAddress iaddress, int port, InetAddress stunServer, int stunPort) throws IOException {
        try (DatagramSocket socket = new DatagramSocket(null)) {
            socket.setReuseAddress(true);
            socket.bind(new InetSocketAddress(iaddress, port));
            socket.setSoTimeout(TIMEOUT_MS);
            // The clock starts before request, so a resend after a first timeout is counted in the
            // round trip.
            long start = System.nanoTime();
            Answer answer = request(socket, stunServer, stunPort, 0);
            if (answer == null) {
                return Short.MAX_VALUE;
            }
            long rtt = (System.nanoTime() - start) / 1_000_000L;
            // The clamp keeps a measured time from ever equalling Short.MAX_VALUE, which signals
            // no answer.
            return (short) Math.min(rtt, Short.MAX_VALUE - 1);
        }
    }

    private static final class Answer {
        InetSocketAddress mapped;
        InetSocketAddress changed;
    }

    /**
     * Each message gets fresh random transaction bytes, which parse uses to reject stray replies.
     */
    private static Answer request(DatagramSocket socket, InetAddress server, int serverPort, int changeFlags) throws IOException {
        byte[] transaction = new byte[12];
        random.nextBytes(transaction);
        // A CHANGE-REQUEST attribute is a 4-byte type and length plus a 4-byte flags value, so the
        // body is 8 bytes, after the 20-byte header.
        int length = changeFlags != 0 ? 8 : 0;
        byte[] message = new byte[20 + length];
        putShort(message, 0, BINDING_REQUEST);
        putShort(message, 2, length);
        putInt(message, 4, MAGIC_COOKIE);
        System.arraycopy(transaction, 0, message, 8, 12);
        if (changeFlags != 0) {
            putShort(message, 20, CHANGE_REQUEST);
            putShort(message, 22, 4);
            putInt(message, 24, changeFlags);
        }
        byte[] buffer = new byte[512];
        // Sends up to TRIES times. After each send, it reads replies until TIMEOUT_MS passes,
        // discards ones that don't parse, and moves to the next try on a socket timeout.
        for (int i = 0; i < TRIES; i++) {
            socket.send(new DatagramPacket(message, message.length, server, serverPort));
            long deadline = System.currentTimeMillis() + TIMEOUT_MS;
            while (System.currentTimeMillis() < deadline) {
                DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
                try {
                    socket.receive(packet);
                } catch (SocketTimeoutException e) {
                    break;
                }
                Answer answer = parse(buffer, packet.getLength(), transaction);
                if (answer != null) {
                    return answer;
                }
            }
        }
        return null;
    }

    /**
     * The addresses of a binding response to this transaction; null for anything else.
     */
    private static Answer parse(byte[] data, int size, byte[] transaction) throws IOException {
        if (size < 20 || getShort(data, 0) != BINDING_RESPONSE
                || !Arrays.equals(Arrays.copyOfRange(data, 8, 20), transaction)) {
            return null;
        }
        Answer answer = new Answer();
        int at = 20;
        // The attribute walk is bounded by both the received size and the declared length, so a
        // truncated packet is never read past its end.
        int end = Math.min(size, 20 + getShort(data, 2));
        while (at + 4 <= end) {
            int type = getShort(data, at);
            int length = getShort(data, at + 2);
            int value = at + 4;
            if (value + length > end) {
                break;
            }
            // Only IPv4 address attributes (family byte 1) of at least 8 bytes are read. Others
            // are skipped.
            if (length >= 8 && data[value + 1] == 0x01) {
                int attrPort = getShort(data, value + 2);
                byte[] ip = Arrays.copyOfRange(data, value + 4, value + 8);
                if (type == XOR_MAPPED_ADDRESS) {
                    // XOR-MAPPED-ADDRESS hides the port under the cookie's top 16 bits and the
                    // IPv4 bytes under the cookie's four bytes, high byte first.
                    attrPort ^= MAGIC_COOKIE >>> 16;
                    for (int i = 0; i < 4; i++) {
                        ip[i] ^= (byte) (MAGIC_COOKIE >>> (24 - 8 * i));
                    }
                }
                InetSocketAddress address = new InetSocketAddress(InetAddress.getByAddress(ip), attrPort);
                // XOR-MAPPED-ADDRESS always wins. A plain MAPPED-ADDRESS is used only if no
                // mapping has been seen yet.
                if (type == XOR_MAPPED_ADDRESS || (type == MAPPED_ADDRESS && answer.mapped == null)) {
                    answer.mapped = address;
                } else if (type == CHANGED_ADDRESS) {
                    answer.changed = address;
                }
            }
            // Values are padded to 4 bytes. For example, length 5 advances 4 + 8 bytes.
            at = value + ((length + 3) & ~3);
        }
        // A response without a mapped address counts as no answer, and request keeps waiting.
        return answer.mapped != null ? answer : null;
    }

    private static int getShort(byte[] data, int at) {
        // The masks stop sign extension. For example, byte 0x81 contributes 0x81, not -127.
        return ((data[at] & 0xff) << 8) | (data[at + 1] & 0xff);
    }

    private static void putShort(byte[] data, int at, int value) {
        data[at] = (byte) (value >> 8);
        data[at + 1] = (byte) value;
    }

    private static void putInt(byte[] data, int at, int value) {
        putShort(data, at, value >>> 16);
        putShort(data, at + 2, value);
    }
}
