/*
 * Lists the protocols that interface calls can use, with REST named "rest" as the only constant,
 * and maps a protocol name back to its constant.
 */
package com.qx.wz.pop.rpc.common;

/**
 * <p>接口调用所使用的协议</p>
 * 
 */
public enum Protocol {
	
	/**普通的REST协议通信*/
	REST("rest");
	
	private String type;
	
	private Protocol(String type){
		this.type = type;
	}
	
	/**
	 * 根据协议名称匹配协议，无匹配时返回null
	 */
	public static Protocol getProtocol(String type) {
        for (Protocol protocol : Protocol.values()) {
            // The match is exact and case-sensitive, and equals runs on the constant's name, so
            // "REST" or a null argument ends in null rather than an exception.
            if (protocol.getProtocolName().equals(type))
                return protocol;
        }
        return null;
    }
	
	public final String getProtocolName() {
        return type;
    }
	

}
