/*
 * Static helpers that check a required argument and turn a Result payload into typed objects.
 * Every converter renders getData() with toString and parses that text as JSON, so the payload
 * must print as valid JSON. A null payload yields null rather than an exception.
 */
package com.qx.wz.pop.util;

import com.qx.wz.exception.WzException;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.qx.wz.pop.common.ServerErrorCode;
import com.qx.wz.pop.rpc.dto.Entity;
import com.qx.wz.pop.rpc.dto.EntityPoint;
import com.qx.wz.pop.rpc.dto.GLocationConfig;
import com.qx.wz.pop.rpc.result.Result;

import java.util.List;
import java.util.Map;

public class ApiCommonUtils {
    
    /**
     * A null argument raises WzException with the MISSING_PARAM code and a message naming the
     * parameter; any non-null value passes.
     */
    public static void validateParams(Object param, String paramName) throws WzException {
        if (param == null) {
            throw new WzException(ServerErrorCode.MISSING_PARAM.getCode(), paramName + " can't be null.");
        }
    }
    
    public static Entity getEnityFromResult(Result result) {
        return (result.getData() != null) ? JSON.parseObject(result.getData().toString(), Entity.class) : null;
    }
    
    public static List<Entity> getEntitiesFromResult(Result result) {
        return (result.getData() != null) ? JSONArray.parseArray(result.getData().toString(), Entity.class) : null;
    }
    
    public static List<EntityPoint> getEntityPointsFromResult(Result result) {
        return (result.getData() != null) ?
        		JSONArray.parseArray(result.getData().toString(), EntityPoint.class) : null;
    }
    
    /**
     * Parses into a raw Map, so keys and values are whatever types fastjson produces for the JSON.
     */
    public static Map<String, Object> getAttributesFromResult(Result result) {
        return (result.getData() != null) ?
        		JSON.parseObject(result.getData().toString(), Map.class) : null;
    }
    
    public static GLocationConfig getConfigFromResult(Result result) {
        return (result.getData() != null) ?
        		JSON.parseObject(result.getData().toString(), GLocationConfig.class) : null;
    }
    
    /**
     * Reads the "id" key as text and parses it as a long; a payload of {"id":42} gives 42L. A
     * missing key makes the toString call throw, and non-numeric text throws
     * NumberFormatException.
     */
    public static Long getIdFromResult(Result result) {
        return (result.getData() != null) ?
        		Long.parseLong(JSON.parseObject(result.getData().toString(), Map.class).get("id").toString())
        		: null;
    }
}
