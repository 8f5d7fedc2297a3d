package lanbevik.com.gamepadtest;

import android.support.v7.app.AppCompatActivity;

/**
 * Base of the current screens.
 */
public class BaseActivity extends AppCompatActivity {
}
