package com.qx.wz.ntrip;

import com.cyrenex.android.net.WzSdkSwitcher;

/**
 * Ntrip配置文件包括服务器IP、服务器端口、挂载点名称和数据格式
 * 这里可以使用SDK的默认值,构造如下:
 * </p>
 * 1.默认构造函数
 * </p>
 * public WzNtripSetting()
 * </p>
 * 2. 根据挂载点字符串构造NtripSetting
 * </p>
 * public WzNtripSetting(String mountpoint, String format)
 * </p>
 * 3. 直接传参构造NtripSetting
 * </p>
 * public WzNtripSetting(String host, int port, String mountpoint, String format)
 *
 */
public class WzNtripSetting {


    /*! ntrip host */
    private String host;
    /*! ntrip port*/
    private int port;
    /*! ntrip mountpoint*/
    private String mountpoint;
    /*! ntrip format*/
    private String format;

    /**
     * With no user, or an empty one, no Authorization header is sent. A set user with a null
     * password gives the credential text user + ":null".
     */
    private String user;
    private String password;

    private long ntripUserId;

    /**
     * Written into the request headers as they are; a null value is sent as the text "null".
     */
    private String sdkType;
    private String sdkVersion;

    /**
     * False in every constructor except the deprecated seven-argument one.
     */
    private boolean mStartThirdSetting = false;

    /*! get sdk-type value */
    public String getSdkType() {
        return sdkType;
    }

    /*! set sdk-type value */
    public void setSdkType(String sdkType) {
        this.sdkType = sdkType;
    }

    /*! get sdk-version value */
    public String getSdkVersion() {
        return sdkVersion;
    }

    /*! set sdk-version value */
    public void setSdkVersion(String sdkVersion) {
        this.sdkVersion = sdkVersion;
    }
    /*!
    * @brief construct ntrip setting
    */
    public WzNtripSetting() {
        // Host, port, mount point and format come from the WzSdkSwitcher defaults. User and
        // password stay null, so the connection is made without credentials.
        this.host = WzSdkSwitcher.getInstance().getDefault_host();
        this.port = WzSdkSwitcher.getInstance().getDefault_port();
        this.mStartThirdSetting = false;
        this.mountpoint = WzSdkSwitcher.getInstance().getDefault_mountpoint();
        this.format = WzSdkSwitcher.getInstance().getDefault_format();
    }

    /*!
    * @brief construct ntrip setting with 4 params
    * @param host ntrip host
    * @param port ntrip port
    * @param mountpoint ntrip mountpoint
    * @param format ntrip format
    */
    public WzNtripSetting(String host, int port, String mountpoint, String format) {
        // Values are stored as given, with no defaults or checks, and no credentials are set.
        this.host = host;
        this.port = port;
        this.mountpoint = mountpoint;
        this.format = format;
        this.mStartThirdSetting = false;
    }

    /*!
    * @brief construct ntrip setting with 6 params
    * @param host ntrip host
    * @param port ntrip port
    * @param mountpoint ntrip mountpoint
    * @param format ntrip format
    * @param user ntrip user name
    * @param password ntrip password
    */
    public WzNtripSetting(String host, int port, String mountpoint, String format, String user, String password) {
        // An empty user counts as none when the request is built.
        this.host = host;
        this.port = port;
        this.mountpoint = mountpoint;
        this.format = format;
        this.user = user;
        this.password = password;
        this.mStartThirdSetting = false;
    }

    /*!
    * @brief construct ntrip setting with 7 params
    * @param host ntrip host
    * @param port ntrip port
    * @param mountpoint ntrip mountpoint
    * @param format ntrip format
    * @param user ntrip user name
    * @param password ntrip password
    * @param startThirdSetting third type
    */
    @Deprecated
    public WzNtripSetting(String host, int port, String mountpoint, String format, String user, String password, boolean startThirdSetting) {
        this.host = host;
        this.port = port;
        this.mountpoint = mountpoint;
        this.format = format;
        this.user = user;
        this.password = password;
        this.mStartThirdSetting = startThirdSetting;
    }

    /*!
     * @brief construct ntrip setting with 2 params
     * @param mountpoint ntrip mountpoint
     * @param format ntrip format
     */
    public WzNtripSetting(String mountpoint, String format) {
        // Host and port always come from the defaults. Only a null or empty mount point falls back
        // to the default; a null format stays null.
        this.host = WzSdkSwitcher.getInstance().getDefault_host();
        this.port = WzSdkSwitcher.getInstance().getDefault_port();
        this.mStartThirdSetting = false;
        this.mountpoint = mountpoint;
        this.format = format;
        if(mountpoint == null || mountpoint.length() <= 0 ) {
            this.mountpoint = WzSdkSwitcher.getInstance().getDefault_mountpoint();
        }

    }

    /*!
     * @brief get host
     * @return host name
     */
    public String getHost() {
        return host;
    }

    /*!
     * @brief get port
     * @return port number
     */
    public int getPort() {
        return port;
    }

    /*!
     * @brief get mount-point
     * @return mount-point name
     */
    public String getMountpoint() {
        return mountpoint;
    }

    /*!
     * @brief get format
     * @return format name
     */
    public String getFormat() {
        return format;
    }

    /*!
     * @brief get user
     * @return user name
     */
    public String getUser() {
        return user;
    }

    /*!
     * @brief get password
     * @return password
     */
    public String getPassword() {
        return password;
    }

    /*!
     * @brief set user
     * @param user user name
     */
    public void setUser(String user) {
        // The user is read each time a connection is made, so a change applies from the next
        // connection on.
        this.user = user;
    }

    /*!
     * @brief set password
     * @param password password
     */
    public void setPassword(String password) {
        this.password = password;
    }

    /*!
     * @brief get ntrip userid
     * @return userid
     */
    public long getNtripUserId() {
        return ntripUserId;
    }

    /*!
     * @brief set ntrip userid
     */
    public void setNtripUserId(long ntripUserId) {
        this.ntripUserId = ntripUserId;
    }

    /*!
     * @brief get iSthird type
     * @return iSthird
     */
    public boolean isStartThirdSetting() {
        return mStartThirdSetting;
    }

    /*!
     * @brief set iSthird type
     */
    public void setStartThirdSetting(boolean startThirdSetting) {
        this.mStartThirdSetting = startThirdSetting;
    }

}
