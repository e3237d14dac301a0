package com.nortetor.algorithm.helpers;

import com.nortetor.algorithm.geometry.Line;
import com.nortetor.algorithm.geometry.Point;

/**
 * 直线帮助类
 */
public class LineHelper {
    /**
     * 将直线L向P点所在一侧平移距离D。
     * @param curLine
     * @param dis
     * @param targetP
     * @return
     */
    public  static Line move2New(Line curLine, double dis, Point targetP)
    {
        // The result keeps A and B, so it is parallel to curLine; only C changes.
        double dAP = curLine.getA();
        double dBP = curLine.getB();
        double dCP =getLineParaC(curLine.getA(), curLine.getB(), curLine.getC(), targetP, dis);
        return new Line(dAP, dBP, dCP);
    }

    /**
     * 求直线向P点所在一侧平移距离D后的参数C。
     * @param A
     * @param B
     * @param C
     * @param p
     * @param dDis
     * @return
     */
    private static double getLineParaC(double A, double B, double C, Point p, double dDis)
    {
        // Shifting C by sqrt(A²+B²)·d moves the line by d. Example: A=3, B=4, d=2 gives a change
        // of 10.
        double dTmp = Math.sqrt(A*A + B*B) * dDis;
        double dA = A;
        double dB = B;
        double dC = C;
        double dCP = dC;
        // The sign of A·x+B·y+C tells which side p is on; moving C toward zero for that sign moves
        // the line toward p. A point on the line takes the else branch.
        if(dA * p.x + dB * p.y + dC > 0) {
            dCP = dC - dTmp;
        }else {
            dCP = dC + dTmp;
        }
        return dCP;
    }

}
