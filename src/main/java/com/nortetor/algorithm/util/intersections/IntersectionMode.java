package com.nortetor.algorithm.util.intersections;

/**
 * 交点方法.
 *
 */

public interface IntersectionMode {

    /**
     * 测试目标混合接口.
     * 
     * @param mixr 混合参数
     * @return true/false
     */
    public boolean test(double mixr);
}
