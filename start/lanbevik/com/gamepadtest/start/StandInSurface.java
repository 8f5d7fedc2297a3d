package lanbevik.com.gamepadtest.start;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowSurfaceView;

/**
 * Stand-in for the surface that the system gives a SurfaceView (Robolectric's own holder hands out
 * no canvas): a bitmap of the view's size. The phone calls the holder's callbacks once the view is
 * laid out on screen, lockCanvas draws into the bitmap, and the phone's screenshots show it.
 */
@Implements(SurfaceView.class)
public class StandInSurface extends ShadowSurfaceView {
    private final Holder mHolder = new Holder();

    @Implementation
    protected SurfaceHolder getHolder() {
        return mHolder;
    }

    public static class Holder extends FakeSurfaceHolder {
        private Bitmap mBitmap;
        private volatile int mPosted;

        public Bitmap bitmap() {
            return mBitmap;
        }

        public int posted() {
            return mPosted;
        }

        public void create(int width, int height) {
            mBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            for (SurfaceHolder.Callback callback : getCallbacks()) {
                callback.surfaceCreated(this);
                callback.surfaceChanged(this, PixelFormat.RGBA_8888, width, height);
            }
        }

        @Override
        public Canvas lockCanvas() {
            return mBitmap == null ? null : new Canvas(mBitmap);
        }

        @Override
        public void unlockCanvasAndPost(Canvas canvas) {
            mPosted++;
        }
    }
}
