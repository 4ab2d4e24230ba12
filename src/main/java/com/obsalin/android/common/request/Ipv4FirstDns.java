/*
 * Resolves a host name with the system resolver and reorders the result so that IPv4 addresses
 * come before IPv6 ones, for use as an OkHttp Dns.
 */
package com.obsalin.android.common.request;

import java.net.Inet4Address;
import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import okhttp3.Dns;

/**
 * DNS 解析结果中 IPv4 地址排在 IPv6 地址之前
 */

public class Ipv4FirstDns implements Dns {

    private final Comparator<InetAddress> addressOrder = (a, b) -> compareAddresses(a, b);

    Ipv4FirstDns() {
    }

    /**
     * Orders only across address families, so two addresses of the same family compare equal.
     */
    private static int compareAddresses(InetAddress a, InetAddress b) {
        if (a instanceof Inet4Address && b instanceof Inet6Address) {
            return -1;
        }
        if (a instanceof Inet6Address && b instanceof Inet4Address) {
            return 1;
        }
        return 0;
    }

    @Override
    public List<InetAddress> lookup(String host) throws UnknownHostException {
        if (host == null) throw new UnknownHostException("hostname == null");

        try {
            List<InetAddress> addresses = Arrays.asList(InetAddress.getAllByName(host));
            // Collections.sort is stable, so each family keeps the resolver's order: [v6a, v4a,
            // v6b, v4b] becomes [v4a, v4b, v6a, v6b].
            Collections.sort(addresses, addressOrder);
            return addresses;
        } catch (NullPointerException e) {
            UnknownHostException unknownHostException =
                    new UnknownHostException("Broken system behaviour for dns lookup of " + host);
            unknownHostException.initCause(e);
            throw unknownHostException;
        }
    }
}
