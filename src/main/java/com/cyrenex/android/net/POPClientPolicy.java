/*
 * Holds the host, ports, keys, compression, timeouts and charsets that a POPClient and its
 * messages use, as public mutable fields with defaults. clone makes the copy a client keeps, but
 * it takes serverHost from the WzSdkSwitcher singleton's current environment instead of this
 * object.
 */
package com.cyrenex.android.net;

public class POPClientPolicy implements Cloneable
{

    /**
     * Read once at class load from the system property wz.pop.port, falling back to 8000 when it
     * is unset or not an integer.
     */
    public static int DEFAULT_PORT = Integer.getInteger("wz.pop.port", 8000);

    public static int DEFAULT_SSL_PORT = 443;

    /**
     * A single shared instance, so a change to its fields is seen by everyone who uses it.
     */
    public static POPClientPolicy CLIENT_POLICY = new POPClientPolicy();

    public String                 serverHost         = null;

    public int                    port               = DEFAULT_PORT;

    public int                    sslPort            = DEFAULT_SSL_PORT;

    public byte[]                 signingKey;

    public String                 appKey;

    public String                 appSecret;

    public DeviceIdProvider       deviceIdProvider   = new UTDeviceIdProvider();

    public UserTokenProvider userTokenProvider;

    public boolean                requestSendTimestamp = false;

    public boolean                useSSL              = false;

    public String                 protocol           = "pb";

    public boolean                responseCompress   = true;

    public int                   requestCompressThreshold = -1;

    public int                    connTimeout        = 15 * 1000;

    public int                    readTimeout        = 10 * 1000;

    /**
     * The overall wait in milliseconds for POPClient.send's latch, separate from connTimeout and
     * readTimeout.
     */
    public int                    timeout            = 60 * 1000; 

    public String                 method = "POST";

    public String                 queryStringCharset = "GB18030";

    public String                 contentCharset     = "UTF-8";

    public boolean                useSignture = true;

    public boolean                refreshCache       = true;

    public POPClientPolicy clone()
    {
        // Goes through newPolicy, so a subclass that overrides newPolicy gets a copy of its own
        // class.
        POPClientPolicy policy = newPolicy();
        policy.serverHost = WzSdkSwitcher.getInstance().getServerHost();
        policy.port = this.port;
        policy.sslPort = this.sslPort;
        policy.appKey = this.appKey;
        policy.appSecret = this.appSecret;
        policy.signingKey = this.signingKey;
        policy.requestSendTimestamp = this.requestSendTimestamp;
        policy.useSSL = this.useSSL;
        policy.protocol = this.protocol;
        policy.responseCompress = this.responseCompress;
        policy.requestCompressThreshold = this.requestCompressThreshold;
        policy.connTimeout = this.connTimeout;
        policy.readTimeout = this.readTimeout;
        policy.method = this.method;
        policy.queryStringCharset = this.queryStringCharset;
        policy.contentCharset = this.contentCharset;
        policy.useSignture = this.useSignture;
        // deviceIdProvider, userTokenProvider, timeout and refreshCache are not copied and take
        // the new instance's defaults; for example, the copy's timeout is always 60000.
        return policy;
    }
    
    protected POPClientPolicy newPolicy()
    {
        return new POPClientPolicy();
    }
}
