/*
 * Exposes a single public static string constant holding a base address that ends with a slash.
 */
package com.nortetor.open.cloud.upload.util;

public class Constant
{
    /**
     * 上传服务地址
     */
    public static final String uploadUrl = "https://upload.example/";
}
