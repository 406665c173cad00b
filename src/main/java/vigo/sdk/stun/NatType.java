package vigo.sdk.stun;

/**
 * The kind of NAT between the device and the internet, as the classic STUN discovery (RFC 3489)
 * tells it.
 */
public enum NatType {
    NAT_UNDEFINED,
    UDP_BLOCKED,
    OPEN_ACCESS,
    SYMMETRIC_UDP_FIREWALL,
    FULL_CONE,
    RESTRICTED_CONE,
    PORT_RESTRICTED_CONE,
    SYMMETRIC
}
