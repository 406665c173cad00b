/*
 * Runs DiscoveryTest against a STUN responder on the loopback address to check the NAT type it
 * reports and the round trip stun_ping gives. The responder answers Binding requests on its own
 * thread with an XOR-MAPPED-ADDRESS of the sender; whether it also answers requests that carry
 * attributes decides the outcome. A bound socket that never replies covers the no-answer case.
 */
package vigo.sdk.stun;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.nio.ByteBuffer;
import java.util.Arrays;

public class DiscoveryTestTest {

    private static final InetAddress LOOPBACK = InetAddress.getLoopbackAddress();

    /**
     * A STUN server on the loopback address with one address only: it answers binding requests
     * with the sender's address (XOR-MAPPED-ADDRESS), and change requests only when told to.
     */
    private static final class StunResponder implements AutoCloseable {
        final DatagramSocket socket;
        final Thread thread;

        StunResponder(boolean answerChangeRequests) throws Exception {
            // Port 0 takes a free port, which the tests read back through socket.getLocalPort().
            socket = new DatagramSocket(0, LOOPBACK);
            thread = new Thread(() -> {
                byte[] buf = new byte[512];
                while (!socket.isClosed()) {
                    try {
                        DatagramPacket in = new DatagramPacket(buf, buf.length);
                        socket.receive(in);
                        ByteBuffer req = ByteBuffer.wrap(buf, 0, in.getLength());
                        // Only Binding requests, message type 0x0001, get a reply.
                        if (req.getShort() != 0x0001) {
                            continue;
                        }
                        // A nonzero length means the request carries attributes such as a change
                        // request; these go unanswered when answerChangeRequests is false.
                        int length = req.getShort() & 0xffff;
                        if (length > 0 && !answerChangeRequests) {
                            continue;
                        }
                        ByteBuffer out = ByteBuffer.allocate(32);
                        // A Binding success response (0x0101) with 12 bytes of attributes: the
                        // 20-byte header plus one 12-byte attribute make the 32 bytes sent.
                        out.putShort((short) 0x0101).putShort((short) 12);
                        // Bytes 4 to 19 are the magic cookie and the transaction id, echoed so the
                        // client can match the reply to its request.
                        out.put(Arrays.copyOfRange(buf, 4, 20));
                        out.putShort((short) 0x0020).putShort((short) 8).put((byte) 0).put((byte) 1);
                        out.putShort((short) (in.getPort() ^ 0x2112));
                        byte[] ip = in.getAddress().getAddress();
                        int cookie = 0x2112A442;
                        for (int i = 0; i < 4; i++) {
                            out.put((byte) (ip[i] ^ (cookie >>> (24 - 8 * i))));
                        }
                        socket.send(new DatagramPacket(out.array(), 32, in.getSocketAddress()));
                    } catch (Exception e) {
                        // Closing the socket makes receive throw, which ends the thread.
                        return;
                    }
                }
            });
            thread.start();
        }

        @Override
        public void close() throws Exception {
            socket.close();
            // Waits at most two seconds for the responder thread to end.
            thread.join(2000);
        }
    }

    @Test
    public void directlyReachableHostIsOpenAccessAndPingGivesTheRoundTrip() throws Exception {
        try (StunResponder stun = new StunResponder(true)) {
            DiscoveryTest test = new DiscoveryTest(LOOPBACK, 0, "127.0.0.1", stun.socket.getLocalPort());
            // On loopback the mapped address equals the local one and change requests are
            // answered, so the host is reported as open access.
            assertEquals(NatType.OPEN_ACCESS, test.test());
            assertEquals(NatType.OPEN_ACCESS, test.getNatType());

            short rtt = DiscoveryTest.stun_ping(LOOPBACK, 0, LOOPBACK, stun.socket.getLocalPort());
            assertTrue("rtt " + rtt, rtt >= 0 && rtt < Short.MAX_VALUE);
        }
    }

    @Test
    public void serverThatCannotAnswerFromElsewhereMeansAFirewall() throws Exception {
        try (StunResponder stun = new StunResponder(false)) {
            DiscoveryTest test = new DiscoveryTest(LOOPBACK, 0, "127.0.0.1", stun.socket.getLocalPort());
            // Binding requests are answered with the local address but change requests are not.
            assertEquals(NatType.SYMMETRIC_UDP_FIREWALL, test.test());
        }
    }

    @Test
    public void noAnswerAtAllMeansUdpIsBlocked() throws Exception {
        int port;
        // The socket stays bound but never reads, so requests to its port get no answer from
        // anything.
        try (DatagramSocket silent = new DatagramSocket(0, LOOPBACK)) {
            port = silent.getLocalPort();
            DiscoveryTest test = new DiscoveryTest(LOOPBACK, 0, "127.0.0.1", port);
            assertEquals(NatType.UDP_BLOCKED, test.test());
            // stun_ping reports Short.MAX_VALUE when no answer comes.
            assertEquals(Short.MAX_VALUE, DiscoveryTest.stun_ping(LOOPBACK, 0, LOOPBACK, port));
        }
    }
}
