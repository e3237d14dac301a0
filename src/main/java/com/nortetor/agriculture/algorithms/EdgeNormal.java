package com.nortetor.agriculture.algorithms;

/// <summary>
    /// 边的法线
    /// </summary>
    public class EdgeNormal {

        ///<summary>
        /// 法向量 - X
        /// </summary>
        public double x;
        ///<summary>
        /// 法向量 - Y
        /// </summary>
        public double y;

        /**
         * Components are stored as given; nothing here normalises them to unit length.
         */
        public EdgeNormal(double x,double y){
            this.x = x;
            this.y = y;
        }
    }
