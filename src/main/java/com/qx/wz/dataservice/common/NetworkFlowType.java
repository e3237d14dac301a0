package com.qx.wz.dataservice.common;

/**
 * Traffic categories recorded by the network flow recorder.
 */
public enum NetworkFlowType {
    /**
     * Each value is its own category; the _NTRIP pair is counted apart from IN and OUT.
     */
    IN,
    OUT,
    IN_NTRIP,
    OUT_NTRIP
}
