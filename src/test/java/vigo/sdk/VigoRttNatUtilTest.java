/*
 * Checks that VigoRttNatUtil.retrieveNatType, given null as its first argument with a loopback
 * server on port 3478, returns NAT_UNDEFINED.
 */
package vigo.sdk;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import vigo.sdk.stun.NatType;

@RunWith(RobolectricTestRunner.class)
public class VigoRttNatUtilTest {

    @Test
    public void withoutNetworkInformationTheNatStaysUndefined() {
        assertEquals(NatType.NAT_UNDEFINED, VigoRttNatUtil.retrieveNatType(null, "127.0.0.1", 3478));
    }
}
