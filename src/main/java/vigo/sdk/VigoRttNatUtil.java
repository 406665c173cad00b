/*
 * Runs STUN checks from a local IPv4 address: retrieveNatType classifies the NAT through
 * DiscoveryTest, and findRtt measures round-trip time with DiscoveryTest.stun_ping. Both use the
 * first address that is not loopback, link-local or IPv6 and bind it at local port 44382. Both
 * turn any exception into a fallback return value instead of throwing.
 */
package vigo.sdk;

import android.net.ConnectivityManager;
import android.net.LinkProperties;
import android.os.Build;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;

import vigo.sdk.stun.DiscoveryTest;
import vigo.sdk.stun.NatType;

class VigoRttNatUtil {

    static NatType retrieveNatType(ConnectivityManager connectivityManager, String stunServer, int stunPort) {
        try {

            // On API M and later only the interface of the active network is tried; older versions
            // scan every interface that is up.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

                if (connectivityManager == null) return NatType.NAT_UNDEFINED;

                final LinkProperties linkProperties = connectivityManager.getLinkProperties(connectivityManager.getActiveNetwork());
                // If no link properties come back, calling getInterfaceName on null throws, and
                // the catch below yields NAT_UNDEFINED.
                final NetworkInterface ninterface = NetworkInterface.getByName(linkProperties.getInterfaceName());

                if (ninterface != null) {
                    for (InetAddress inetAddress : Collections.list(ninterface.getInetAddresses())) {
                        if (!inetAddress.isLoopbackAddress()
                                && !inetAddress.isLinkLocalAddress()
                                && inetAddress instanceof Inet4Address) {
                            Log.w("iface nat", ninterface.getName());
                            // Only the first matching address is tested, and its result is
                            // returned as it is, even when undefined.
                            final DiscoveryTest discoveryTest = new DiscoveryTest(inetAddress, 44382, stunServer, stunPort);
                            discoveryTest.test();
                            return discoveryTest.getNatType();
                        }
                    }
                }

            } else {

                for (NetworkInterface ninterface : Collections.list(NetworkInterface.getNetworkInterfaces())) {

                    if (!ninterface.isUp())
                        continue;

                    for (InetAddress inetAddress : Collections.list(ninterface.getInetAddresses())) {
                        if (!inetAddress.isLoopbackAddress()
                                && !inetAddress.isLinkLocalAddress()
                                && inetAddress instanceof Inet4Address) {
                            Log.w("iface nat", ninterface.getName());
                            final DiscoveryTest discoveryTest = new DiscoveryTest(inetAddress, 44382, stunServer, stunPort);
                            discoveryTest.test();
                            return discoveryTest.getNatType();
                        }
                    }
                }
            }
        } catch (Exception ignored) {
        }
        return NatType.NAT_UNDEFINED;
    }

    /**
     * Returns the round-trip time from a STUN ping, Short.MAX_VALUE when no address got a reply,
     * or -1 when an exception is thrown, for example when stunServer cannot be resolved.
     */
    static short findRtt(String stunServer, int stunPort) {
        try {

            short minRtt = Short.MAX_VALUE;

            for (NetworkInterface ninterface : Collections.list(NetworkInterface.getNetworkInterfaces())) {

                if (!ninterface.isUp())
                    continue;

                for (InetAddress inetAddress : Collections.list(ninterface.getInetAddresses())) {
                    if (!inetAddress.isLoopbackAddress()
                            && !inetAddress.isLinkLocalAddress()
                            && inetAddress instanceof Inet4Address) {

                        // The server name is resolved again for each address tried.
                        final short rtt = DiscoveryTest.stun_ping(inetAddress, 44382, InetAddress.getByName(stunServer), stunPort);

                        // A later reply on the same interface overwrites an earlier one, so the
                        // value kept is the last reply, not the smallest.
                        if (rtt != Short.MAX_VALUE) minRtt = rtt;
                    }
                }
                // Scanning stops at the first interface that produced a reply; the remaining
                // interfaces are not pinged.
                if (minRtt != Short.MAX_VALUE) break;
            }

            return minRtt;

        } catch (Exception ignored) {
        }

        return -1;
    }

}
