package com.qx.wz.pop.rpc.apiService;

/**
 * Calls of the location SDK flavour; the RTCM SDK makes none of them.
 */
public interface GLSdkService {
}
