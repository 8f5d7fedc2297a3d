/*
 * Maps the two analogue sticks of a JoyStick event, read as floats (X/Y for one stick, Z/RZ for
 * the other), to pixel positions in a square of side 2 × radius, and writes them back onto the
 * same event. Points inside the unit circle, as judged by inCircle, are shifted and scaled
 * directly. Points outside are projected onto a circle of the given radius along their angle and
 * then shifted to the square's centre. Both input pairs are printed to standard output on every
 * call.
 */
package lanbevik.com.gamepadtest.utils;

import lanbevik.com.gamepadtest.normaltest.keyevents.JoyStick;

public class TransXY {

    public static JoyStick transXYZ(JoyStick event, float radius) {

        float ax = event.getAxisX();
        float ay = event.getAxisY();
        float ar = event.getAxisZ();
        float ap = event.getAxisRZ();


        System.out.println("x: " + ax + " y: " + ay);
        System.out.println("z: " + ar + " rz: " + ap);

        if (inCircle(ax, ay)) {
            // For axes in −1…1 this gives 0…2r; with radius 100, X = −0.5 becomes 50.
            ax = (ax + 1) * radius;
            ay = (ay + 1) * radius;
        } else {
            // Example: (0.8, −0.8) has length ≈1.13 and angle −π/4, giving (70.7, −70.7) for
            // radius 100 and (170.7, 29.3) after the shift.
            double r1 = Math.atan2(ay, ax);
            if (ax > 0 && ay > 0) {
                ax = (float) (radius * Math.cos(r1));
                ay = (float) (radius * Math.sin(r1));
            } else if (ax > 0 && ay < 0) {
                ax = (float) (radius * Math.cos(r1));
                ay = (float) (radius * Math.sin(r1));
            } else if (ax < 0 && ay < 0) {
                ax = (float) (radius * Math.cos(r1));
                ay = (float) (radius * Math.sin(r1));
            } else if (ax < 0 && ay > 0) {
                ax = (float) (radius * Math.cos(r1));
                ay = (float) (radius * Math.sin(r1));
            }
            // Points lying exactly on an axis, such as (−1, 0), match no quadrant and fall through
            // here unchanged, ending at (0, radius).
            if (ax != 0 && ay != 0) {
                ax = ax + radius;
                ay = ay + radius;
            } else {
                ax = (ax + 1) * radius;
                ay = (ay + 1) * radius;
            }
        }

        if (inCircle(ar, ap)) {
            ar = (ar + 1) * radius;
            ap = (ap + 1) * radius;
        } else {
            double r2 = Math.atan2(ap, ar);
            if (ar > 0 && ap > 0) {
                ar = (float) (radius * Math.cos(r2));
                ap = (float) (radius * Math.sin(r2));
            } else if (ar > 0 && ap < 0) {
                ar = (float) (radius * Math.cos(r2));
                ap = (float) (radius * Math.sin(r2));
            } else if (ar < 0 && ap < 0) {
                ar = (float) (radius * Math.cos(r2));
                ap = (float) (radius * Math.sin(r2));
            } else if (ar < 0 && ap > 0) {
                ar = (float) (radius * Math.cos(r2));
                ap = (float) (radius * Math.sin(r2));
            }
            if (ar != 0 && ap != 0) {
                ar = ar + radius;
                ap = ap + radius;
            } else {
                ar = (ar + 1) * radius;
                ap = (ap + 1) * radius;
            }
        }

        event.setAxisX(ax);
        event.setAxisY(ay);
        event.setAxisZ(ar);
        event.setAxisRZ(ap);

        return event;
    }

    /**
     * 判断手柄一个摇杆坐标的半径是否在单位圆之内
     *
     * @param x 欲判断坐标的 x 轴坐标
     * @param y 欲判断坐标的 y 轴坐标
     * @return 是否在单位圆之内
     */
    public static boolean inCircle(float x, float y) {

        boolean flag = false;
        float length;

        length = (float) Math.sqrt(Math.pow(x, 2) + Math.pow(y, 2));

        // A length of exactly 1 is treated as outside the circle.
        if (length >= 1) {
            flag = true;
        } else {
            flag = false;
        }

        return !flag;
    }
}
