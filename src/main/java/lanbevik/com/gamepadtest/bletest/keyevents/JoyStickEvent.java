/*
 * Holds four axis values, lx, ly, rx and ry, each stored twice: once as an int input and once as a
 * float output. The class only stores and returns values. Any mapping from input to output happens
 * in whatever code calls the setters, so the two copies of an axis can disagree if only one is
 * updated.
 */
package lanbevik.com.gamepadtest.bletest.keyevents;

public class JoyStickEvent {
    /**
     * Every field defaults to zero (0.0f or 0) until set, so an axis that was never written reads
     * as zero, not as missing.
     */
    private float outputAxislx;
    private float outputAxisly;
    private float outputAxisrx;
    private float outputAxisry;

    private int inputAxislx;
    private int inputAxisly;
    private int inputAxisrx;
    private int inputAxisry;



    public float getOutputAxislx() {
        return outputAxislx;
    }

    public void setOutputAxislx(float outputAxislx) {
        this.outputAxislx = outputAxislx;
    }

    public float getOutputAxisly() {
        return outputAxisly;
    }

    public void setOutputAxisly(float outputAxisly) {
        this.outputAxisly = outputAxisly;
    }

    public float getOutputAxisrx() {
        return outputAxisrx;
    }

    public void setOutputAxisrx(float outputAxisrx) {
        this.outputAxisrx = outputAxisrx;
    }

    public float getOutputAxisry() {
        return outputAxisry;
    }

    public void setOutputAxisry(float outputAxisry) {
        this.outputAxisry = outputAxisry;
    }

    public int getInputAxislx() {
        return inputAxislx;
    }

    public void setInputAxislx(int inputAxislx) {
        this.inputAxislx = inputAxislx;
    }

    public int getInputAxisly() {
        return inputAxisly;
    }

    public void setInputAxisly(int inputAxisly) {
        this.inputAxisly = inputAxisly;
    }

    public int getInputAxisrx() {
        return inputAxisrx;
    }

    public void setInputAxisrx(int inputAxisrx) {
        this.inputAxisrx = inputAxisrx;
    }

    public int getInputAxisry() {
        return inputAxisry;
    }

    public void setInputAxisry(int inputAxisry) {
        this.inputAxisry = inputAxisry;
    }
}
