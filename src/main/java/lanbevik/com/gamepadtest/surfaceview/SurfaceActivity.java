/*
 * Shows a PenView as the whole content view, so its drawing starts once the surface is created.
 */
package lanbevik.com.gamepadtest.surfaceview;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

public class SurfaceActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(new PenView(this));
    }
}
