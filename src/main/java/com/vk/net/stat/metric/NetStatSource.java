/*
 * Names the network stack a statistic came from: OkHttp, Cronet or an OkHttp executor.
 */
package com.vk.net.stat.metric;

public enum NetStatSource {
    OKHTTP,
    CRONET,
    OKHTTP_EXECUTOR;

    public static NetStatSource[] allValues() {
        return new NetStatSource[]{
                OKHTTP,
                CRONET,
                OKHTTP_EXECUTOR
        };
    }
}
