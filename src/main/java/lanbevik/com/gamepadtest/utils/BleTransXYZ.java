/*
 * Turns raw controller stick bytes into pixel positions inside a square of side 2 × radius.
 * transXYZ recentres each axis around 128 to roughly −1…1 and treats the left (lx, ly) and right
 * (rx, ry) sticks as two separate points. For each point it uses inCircle to choose between
 * scaling it directly and first projecting it onto the circle's edge. The results go to the
 * event's output axes, and the same event is returned.
 */
package lanbevik.com.gamepadtest.utils;

import lanbevik.com.gamepadtest.bletest.keyevents.JoyStickEvent;

public class BleTransXYZ {

    public static JoyStickEvent transXYZ(JoyStickEvent event, float radius) {

        // Raw 128 maps to 0, raw 0 to −1 and raw 255 to 127/128.
        float ax = ((float) event.getInputAxislx() - 128) / 128;
        float ay = ((float) event.getInputAxisly() - 128) / 128;
        float ar = ((float) event.getInputAxisrx() - 128) / 128;
        float ap = ((float) event.getInputAxisry() - 128) / 128;

        if (inCircle(ax, ay)) {
            // Shift-and-scale maps −1…1 to 0…2r; with radius 100, raw 192 (0.5) becomes 150.
            ax = (ax + 1) * radius;
            ay = (ay + 1) * radius;
        } else {
            // Raw (255, 255) has angle π/4, so for radius 100 each axis becomes ≈70.7 here and
            // ≈170.7 after the shift below.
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
            // A point on an axis, such as raw lx 0 with ly 128, matches no quadrant and is scaled
            // without projection, giving (0, radius).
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

        event.setOutputAxislx(ax);
        event.setOutputAxisly(ay);
        event.setOutputAxisrx(ar);
        event.setOutputAxisry(ap);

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

        // A length of exactly 1 counts as outside the circle.
        if (length >= 1) {
            flag = true;
        } else {
            flag = false;
        }

        return !flag;
    }
}
