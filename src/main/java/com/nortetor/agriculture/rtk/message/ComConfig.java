package com.nortetor.agriculture.rtk.message;

/**
 * One serial port's settings as reported in a COMCONFIG row; each field holds the raw token in
 * column order, so values stay strings and are not checked.
 */
public class ComConfig {
    public String port;
    public String bps;
    public String parity;
    public String databits;
    public String stopbits;
    public String handshake;
    public String breakDetection;
    public String Uswitch;
    public String rxtype;
    public String txtype;
    public String responses;
    /**
     * <ol>
     * <li>LOG COM1 VERSION ONCHANGED     0.0  0  1.000000  00000000  03cc 12555</li>
     * <li>COM COM1 38400 N 8 1 N OFF ON ON</li>
     * <li>LOG COM2 GPGGA ONTIME 1   </li>
     * <li>Save_Cfg   OFF     0.000000    0.00    0.00 </li>
     * <li>Fix   Auto     0.000000    0.00    0.00 </li>
     * <li>Stat  On     0.000000    0.00    0.00 </li>
     * <li>Set_Snr_Mask  Off     0.000000    0.00    0.00 </li>
     * <li>Mmask  Off     0.000000    0.00    0.00 </li>
     * <li>Carrier  L1     0.000000    0.00    0.00 </li>
     * <li>InterfaceMode  First   COM1   COM1   On      0.000000    0.00    0.00</li>
     * <li>InterfaceMode  First   COM2   COM2   On      0.000000    0.00    0.00 </li>
     * <li>InterfaceMode  First   COM3   COM3   On      0.000000    0.00    0.00 </li>
     * <li>Default NMEA-047  </li>
     * </ol>
     */
}
