/*
 * Converts both joystick axis pairs of a JoyStick into coordinates in a box of side 2*radius,
 * centred at (radius, radius). Pairs inside the unit circle, as judged by inCircle, are scaled
 * linearly, and the rest are pushed onto the circle's edge.
 */
package lanbevik.com.gamepadtest;

import lanbevik.com.gamepadtest.normaltest.keyevents.JoyStick;

public class TransXY {
    /**
     * xyz轴坐标化为实际坐标
     *
     * @param stick  joyStick
     * @param radius 摇杆半径
     */
    public static JoyStick transXYZ(JoyStick stick, float radius) {
        // x,y are the left stick and z,rz the right; both pairs go through the same steps.
        float x, y, z, rz;
        x = stick.getAxisX();
        y = stick.getAxisY();
        z = stick.getAxisZ();
        rz = stick.getAxisRZ();
        //左控制杆换算
        if (inCircle(x, y)) {//在圆内
            // Adding 1 and then scaling maps -1..1 to 0..2*radius; e.g. radius 100, x=0.5, y=-0.5
            // gives 150, 50.
            x = (x + 1) * radius;
            y = (y + 1) * radius;
        } else {//在圆外的话，把位置强制放到圆边上
            // Reached when sqrt(x²+y²) >= 1; e.g. x=y=0.8 (length 1.13) gives atan2 = π/4, so both
            // become radius*0.707.
            double degree = Math.atan2(y, x);
            if (x > 0 && y > 0) {//第一象限
                x = (float) (radius * Math.cos(degree));
                y = (float) (radius * Math.sin(degree));
            } else if (x > 0 && y < 0) {//第四象限
                x = (float) (radius * Math.cos(degree));
                y = (float) (radius * Math.sin(degree));
            } else if (x < 0 && y < 0) {//第三象限
                x = (float) (radius * Math.cos(degree));
                y = (float) (radius * Math.sin(degree));
            } else if (x < 0 && y > 0) {//第二象限
                x = (float) (radius * Math.cos(degree));
                y = (float) (radius * Math.sin(degree));
            }
            // Projected points are re-centred by adding radius (70.7 + 100 = 170.7). A point on an
            // axis, such as x=1, y=0, matched no quadrant branch and is still raw, so it takes the
            // linear mapping instead: 200, 100.
            if (x != 0 && y != 0) {
                x += radius;
                y += radius;
            } else {
                x = (x + 1) * radius;
                y = (y + 1) * radius;
            }
        }
        //右控制杆换算
        if (inCircle(z, rz)) {//在圆内
            z = (z + 1) * radius;
            rz = (rz + 1) * radius;
        } else {//在圆外的话，把位置强制放到圆边上
            double angle = Math.atan2(rz, z);
            if (z > 0 && rz > 0) {//第一象限
                z = (float) (radius * Math.cos(angle));
                rz = (float) (radius * Math.sin(angle));
            } else if (z > 0 && rz < 0) {//第四象限
                z = (float) (radius * Math.cos(angle));
                rz = (float) (radius * Math.sin(angle));
            } else if (z < 0 && rz < 0) {//第三象限
                z = (float) (radius * Math.cos(angle));
                rz = (float) (radius * Math.sin(angle));
            } else if (z < 0 && rz > 0) {//第二象限
                z = (float) (radius * Math.cos(angle));
                rz = (float) (radius * Math.sin(angle));
            }
            if (z != 0 && rz != 0) {
                z += radius;
                rz += radius;
            } else {
                z = (z + 1) * radius;
                rz = (rz + 1) * radius;
            }
        }
        // The input object is overwritten and returned, so the caller's instance is changed too.
        stick.setAxisX(x);
        stick.setAxisY(y);
        stick.setAxisZ(z);
        stick.setAxisRZ(rz);
        return stick;
    }

    /**
     * 判断坐标是否在圆型坐标系内
     * */
    public static boolean inCircle(float x, float y) {
        //点（x,y）在半径为1、圆心为坐标原点的圆中，x*x + y*y < 1
        return !(((float) Math.sqrt((Math.pow(x, 2)) + (Math.pow(y, 2))) >= 1));
    }
}
