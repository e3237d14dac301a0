/*
 * Pairs a MercatorPoint with an obstacle flag; wayPoint stays null until assigned, because the
 * constructor sets only the other two fields.
 */
package com.nortetor.agriculture.algorithms;

import com.nortetor.agriculture.model.WayPoint;

public class RoutePoint {

        public MercatorPoint mercatorPoint;
        public boolean isObstacle = false;
        public WayPoint wayPoint;

        public RoutePoint(MercatorPoint mercatorPointPar, boolean obstacle){
            mercatorPoint = mercatorPointPar;
            isObstacle = obstacle;
        }

}
