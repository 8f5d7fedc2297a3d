package lanbevik.com.gamepadtest.surfaceview;

import android.graphics.Bitmap;
import android.view.SurfaceView;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import lanbevik.com.gamepadtest.start.Phone;
import lanbevik.com.gamepadtest.start.StandInSurface;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class SurfaceActivityTest {

    @Test
    public void drawsTenFramesOfColour() {
        Phone phone = new Phone();
        ViewGroup content = phone.start(SurfaceActivity.class).findViewById(android.R.id.content);
        StandInSurface.Holder surface = (StandInSurface.Holder) ((SurfaceView) content.getChildAt(0)).getHolder();
        // Phone gives the surface during start and waits until the frame count stops changing, so
        // ten is the final count.
        assertEquals(10, surface.posted());
        Bitmap frame = surface.bitmap();
        // The unsigned shift isolates the alpha byte, 0xFF when opaque.
        assertTrue(frame.getPixel(frame.getWidth() - 1, frame.getHeight() - 1) >>> 24 == 0xFF); // opaque colour
    }
}
