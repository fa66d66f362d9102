package base;

import androidx.appcompat.app.AppCompatActivity;

/**
 * The video screens' base: navigateUp() is the action bar's up navigation, for screens to
 * override.
 */
public class BaseActivity extends AppCompatActivity {

    @Override
    public boolean onSupportNavigateUp() {
        return navigateUp();
    }

    public boolean navigateUp() {
        return super.onSupportNavigateUp();
    }
}
