/*
 * A SurfaceView that draws ten frames on its own thread once its surface exists. Each frame has a
 * random background, a translucent 500x500 rectangle and a bold label with the frame number. The
 * volatile isRunning flag is set by the surface callbacks and by the loop itself, and clearing it
 * stops the thread.
 */
package lanbevik.com.gamepadtest.surfaceview;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.github.lzyzsd.randomcolor.RandomColor;

import lanbevik.com.gamepadtest.R;

/**
 * 在随机背景色上绘制半透明矩形与文字，共绘制10帧
 */

public class PenView extends SurfaceView implements SurfaceHolder.Callback, Runnable {
    private SurfaceHolder mHolder;
    private Canvas mCanvas;
    private volatile boolean isRunning = false;


    public PenView(Context context) {
        super(context);
        init();
    }

    private void init() {
        mHolder = getHolder();
        mHolder.addCallback(this);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        isRunning = true;
        // Each new surface starts a fresh thread with its frame counter at 0.
        new Thread(this).start();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        isRunning = false;
    }

    @Override
    public void run() {
        int time = 0;
        while (isRunning) {
            drawCanvas(time);
            time++;
            try {
                Thread.sleep(1);

                // time counts the frames already drawn, so the loop ends after the tenth;
                // surfaceDestroyed can end it earlier.
                if (time==10){
                    isRunning=false;
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

        }
    }


    private void drawCanvas(int time) {
        mCanvas = mHolder.lockCanvas();
        // lockCanvas can return null when the surface is unavailable; that frame is skipped but
        // still counted.
        if (mCanvas != null)
            try {
                BitmapFactory.decodeResource(getResources(), R.drawable.gamepad_left_home);


                Paint p = new Paint();
                RandomColor randomColor = new RandomColor();
                p.setColor(randomColor.randomColor() + 50);
                // Alpha 100 of 255 replaces the colour's own alpha, which makes the rectangle
                // translucent.
                p.setAlpha(100);
                mCanvas.drawColor(randomColor.randomColor());//设置背景
                mCanvas.drawRect(0, 0, 500, 500, p);
                //显示文字
                p.setColor(Color.BLACK);
                p.setTextSize(100);
                p.setFakeBoldText(true);//加粗

                mCanvas.drawText("这是第" + (time + 1) + "毫秒", 1000, 1000, p);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // Runs only for a locked canvas, and posts it even if drawing threw, which
                // releases the lock.
                mHolder.unlockCanvasAndPost(mCanvas);
            }
    }

}
