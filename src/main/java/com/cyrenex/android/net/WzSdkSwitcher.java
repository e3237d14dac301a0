/*
 * Picks server endpoints for one of four environments (release, test, preview, develop), chosen by
 * mConfigType, which is release by default. getServerHost returns the host that
 * POPClientPolicy.clone uses for API calls, and the default_* getters return a separate host,
 * port, mount point and format. Each getter writes its answer into the matching field, so a value
 * from a setter lasts only until a getter overwrites it. The overloads that take a config type
 * look up that environment without changing mConfigType. Release hosts and the second release port
 * come from system properties, read when the singleton is created.
 */
package com.cyrenex.android.net;

import android.text.TextUtils;

public class WzSdkSwitcher
{
    private String        serverHost;
    /**
     * Taken from the system property wz.pop.host, with a loopback address when the property is
     * unset.
     */
    private String        SERVERHOST_RELEASE = System.getProperty("wz.pop.host", "127.0.0.1");
    private String        SERVERHOST_DEVELOP = "203.0.113.51";
    private String        SERVERHOST_PREVIEW = "203.0.113.78";
    private String        SERVERHOST_TEST    = "203.0.113.111";
    
    private String        default_host; 
    private String        DEFAULT_HOST_RELEASE = System.getProperty("wz.ntrip.host", "127.0.0.1");
    private int           default_port;
    private int           DEFAULT_PORT_RELEASE = Integer.getInteger("wz.ntrip.port", 8001);
    private String        default_mountpoint;
    private String        DEFAULT_MOUNTPOINT_RELEASE = "RTCM32_GGB_1019";
    private String        default_format;
    private String        DEFAULT_FORMAT_RELEASE = "RTCMV32";
  
    private String        DEFAULT_HOST_DEVELOP = "172.16.196.17";
    private int           DEFAULT_PORT_DEVELOP = 8001;
    private String        DEFAULT_MOUNTPOINT_DEVELOP = "RTCM32_GGB_1019";
    private String        DEFAULT_FORMAT_DEVELOP = "RTCMV32";
    
    private String        DEFAULT_HOST_PREVIEW = "203.0.113.185";
    private int           DEFAULT_PORT_PREVIEW = 8001;
    private String        DEFAULT_MOUNTPOINT_PREVIEW = "RTCM32_GGB_1019";
    private String        DEFAULT_FORMAT_PREVIEW = "RTCMV32";
    
    private String        DEFAULT_HOST_TEST = "203.0.113.246";
    private int           DEFAULT_PORT_TEST = 8001;
    private String        DEFAULT_MOUNTPOINT_TEST = "RTCM32_GGB_1019";
    private String        DEFAULT_FORMAT_TEST = "RTCMV32";  
    /**
     * Any other value falls to the default branches, which keep the field's previous value.
     */
    public final static int      CONFIG_RELEASE     = 1;
    public final static int      CONFIG_TEST        = 2;
    public final static int      CONFIG_PREVIEW     = 3;
    public final static int      CONFIG_DEVELOP     = 4;
    private int                  mConfigType        = CONFIG_RELEASE;
    public static WzSdkSwitcher mWzSdkSwitcher;
    public boolean logSave = false;

    /**
     * Created on first use. POPClientPolicy.clone reads the host from here, so the environment
     * must be set before POPClient.init for it to affect the client.
     */
    public static WzSdkSwitcher getInstance()
    {
        if (mWzSdkSwitcher == null)
        {
            mWzSdkSwitcher = new WzSdkSwitcher();
        }
        return mWzSdkSwitcher;
    }
    
    /* set 开发环境服务器地址类型 */
    public void setDevelopConfigType(int configType) {
    	mConfigType = configType;
    }
    
    /* get 开发环境服务器地址类型 */
    public int getConfigType() {
    	return mConfigType;
    }

    public String getServerHost()
    {
    	// An unknown config keeps the earlier serverHost, such as one from setServerHost; if that
    	// is empty as well, the release host is used.
    	switch(mConfigType){
		case CONFIG_DEVELOP:
			serverHost = SERVERHOST_DEVELOP;
			break;
			
		case CONFIG_RELEASE:
			serverHost = SERVERHOST_RELEASE;
			
			break;
			
		case CONFIG_TEST:
			serverHost = SERVERHOST_TEST;
			break;
			
		case CONFIG_PREVIEW:
			serverHost = SERVERHOST_PREVIEW;
			break;
	
		default:
			break;
    	}
    	
    	if (TextUtils.isEmpty(serverHost)) {
    		serverHost = SERVERHOST_RELEASE;
    	}
        
        //如果serverHost为空则设置为线上正式环境
        return serverHost;
    }
    
   /**
    * Overwrites serverHost too, so the next no-argument call with an unknown mConfigType returns
    * this value.
    */
   public String getServerHost(int ConfigType)
   {
	   switch(ConfigType){
			case CONFIG_DEVELOP:
				serverHost = SERVERHOST_DEVELOP;
				break;
				
			case CONFIG_RELEASE:
				serverHost = SERVERHOST_RELEASE;
				break;
				
			case CONFIG_TEST:
				serverHost = SERVERHOST_TEST;
				break;
				
			case CONFIG_PREVIEW:
				serverHost = SERVERHOST_PREVIEW;
				break;
		
			default:
				break;
	    	}
    	
    	if (TextUtils.isEmpty(serverHost)) {
    		serverHost = SERVERHOST_RELEASE;
    	}
        
        //如果serverHost为空则设置为线上正式环境
        return serverHost;
   }

    /**
     * Replaced by the next getServerHost call whenever mConfigType is one of the four codes.
     */
    public void setServerHost(String serverHost)
    {
        this.serverHost = serverHost;
    }
    /***************************HOST************************/
    
    public String getDefault_host(int ConfigType)
    {
 	   // For all four codes, including release, this form overwrites default_host.
 	   switch(ConfigType){
			case CONFIG_DEVELOP:
				default_host = DEFAULT_HOST_DEVELOP;
				break;
			case CONFIG_RELEASE:
				default_host = DEFAULT_HOST_RELEASE;
				break;
			case CONFIG_TEST:
				default_host = DEFAULT_HOST_TEST;
				break;
			case CONFIG_PREVIEW:
				default_host = DEFAULT_HOST_PREVIEW;
				break;
 	   
			default:
				break;
	    	}
          if(TextUtils.isEmpty(default_host)){
              default_host = DEFAULT_HOST_RELEASE;
          }
   	return default_host;
    }
   
    public String getDefault_host()
    {
    	// Unlike the other cases, release keeps a host set through setDefault_host and falls back
    	// to the release property only when that host is empty.
    	switch(mConfigType) {
	    	case CONFIG_RELEASE:
	    		if(TextUtils.isEmpty(default_host)){
	    			default_host = DEFAULT_HOST_RELEASE;
	    		}
	    		break;
	    		
			case CONFIG_DEVELOP:
				default_host = DEFAULT_HOST_DEVELOP;
				break;
			case CONFIG_TEST:
				default_host = DEFAULT_HOST_TEST;
				break;
			case CONFIG_PREVIEW:
				default_host = DEFAULT_HOST_PREVIEW;
				break;
			default:
				break;
	    	}
            if(TextUtils.isEmpty(default_host)){
                default_host = DEFAULT_HOST_RELEASE;
            }
    	return default_host;
    }
    public void setDefault_host(String default_host) {
    	this.default_host = default_host;
    }
    /***************************PORT************************/
    public int getDefault_port(int ConfigType)
    {
 	   // No empty check here: the int field starts at 0, so an unknown config before any other
 	   // lookup returns 0.
 	   switch(ConfigType){
			case CONFIG_DEVELOP:
				default_port = DEFAULT_PORT_DEVELOP;
				break;
			case CONFIG_RELEASE:
				default_port = DEFAULT_PORT_RELEASE;
				break;
			case CONFIG_TEST:
				default_port = DEFAULT_PORT_TEST;
				break;
			case CONFIG_PREVIEW:
				default_port = DEFAULT_PORT_PREVIEW;
				break;
		
			default:
				break;
	    	}
    	return default_port;
    }

    public int getDefault_port()
    {
    	// An unknown mConfigType returns the port stored last, or 0 if none was ever stored.
    	switch(mConfigType){
    	case CONFIG_DEVELOP:
    		default_port = DEFAULT_PORT_DEVELOP;
    		break;
    	case CONFIG_RELEASE:
    		default_port = DEFAULT_PORT_RELEASE;
    		break;
    	case CONFIG_TEST:
    		default_port = DEFAULT_PORT_TEST;
    		break;
    	case CONFIG_PREVIEW:
    		default_port = DEFAULT_PORT_PREVIEW;
    		break;
    	default:
    		break;
    	}
    	return default_port;
    }
    /**
     * The next getDefault_port call overwrites this for any of the four codes.
     */
    public void setDefault_port(int default_port) {
    	this.default_port = default_port;
    }
    /***************************MOUNTPOINT************************/
    
    public String getDefault_mountpoint()
    {
    	// Mount point and format are the same in every environment, so only an unknown config
    	// after a setter call returns a different value.
    	switch(mConfigType){
		case CONFIG_DEVELOP:
			default_mountpoint = DEFAULT_MOUNTPOINT_DEVELOP;
			break;
			
		case CONFIG_RELEASE:
			default_mountpoint = DEFAULT_MOUNTPOINT_RELEASE;
			
			break;
			
		case CONFIG_TEST:
			default_mountpoint = DEFAULT_MOUNTPOINT_TEST;
			break;
			
		case CONFIG_PREVIEW:
			default_mountpoint = DEFAULT_MOUNTPOINT_PREVIEW;
			break;
	
		default:
			break;
    	}
    	
    	if (TextUtils.isEmpty(default_mountpoint)) {
    		default_mountpoint = DEFAULT_MOUNTPOINT_RELEASE;
    	}
        
        return default_mountpoint;
    }
    
    public String getDefault_mountpoint(int ConfigType)
    {
    	switch(ConfigType){
		case CONFIG_DEVELOP:
			default_mountpoint = DEFAULT_MOUNTPOINT_DEVELOP;
			break;
			
		case CONFIG_RELEASE:
			default_mountpoint = DEFAULT_MOUNTPOINT_RELEASE;
			break;
			
		case CONFIG_TEST:
			default_mountpoint = DEFAULT_MOUNTPOINT_TEST;
			break;
			
		case CONFIG_PREVIEW:
			default_mountpoint = DEFAULT_MOUNTPOINT_PREVIEW;
			break;
	
		default:
			break;
    	}
    	
    	if (TextUtils.isEmpty(default_mountpoint)) {
    		default_mountpoint = DEFAULT_MOUNTPOINT_RELEASE;
    	}
        
        return default_mountpoint;
    }
    public void setDefault_mountpoint(String default_mountpoint) {
    	this.default_mountpoint = default_mountpoint;
    }
    /***************************FORMAT************************/
    public String getDefault_format()
    {
    	switch(mConfigType){
		case CONFIG_DEVELOP:
			default_format = DEFAULT_FORMAT_DEVELOP;
			break;
			
		case CONFIG_RELEASE:
			default_format = DEFAULT_FORMAT_RELEASE;
			
			break;
			
		case CONFIG_TEST:
			default_format = DEFAULT_FORMAT_TEST;
			break;
			
		case CONFIG_PREVIEW:
			default_format = DEFAULT_FORMAT_PREVIEW;
			break;
	
		default:
			break;
    	}
    	
    	if (TextUtils.isEmpty(default_format)) {
    		default_format = DEFAULT_FORMAT_RELEASE;
    	}
        
        return default_format;
    }
    public String getDefault_format(int ConfigType)
    {
    	switch(ConfigType){
		case CONFIG_DEVELOP:
			default_format = DEFAULT_FORMAT_DEVELOP;
			break;
			
		case CONFIG_RELEASE:
			default_format = DEFAULT_FORMAT_RELEASE;			
			break;
			
		case CONFIG_TEST:
			default_format = DEFAULT_FORMAT_TEST;
			break;
			
		case CONFIG_PREVIEW:
			default_format = DEFAULT_FORMAT_PREVIEW;
			break;
	
		default:
			break;
    	}
    	
    	if (TextUtils.isEmpty(default_format)) {
    		default_format = DEFAULT_FORMAT_RELEASE;
    	}
        
        return default_format;
    }
    public void setDefault_format(String default_format) {
    	this.default_format = default_format;
    }
    
    /***************************log************************/

    public boolean isLogSave() {
		return logSave;
	}
	public void setLogSave(boolean logSave) {
		this.logSave = logSave;
	}
}
