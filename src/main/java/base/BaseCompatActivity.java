package base;

import androidx.appcompat.app.AppCompatActivity;

/**
 * The tabbed and paged recipe screens' base.
 */
public class BaseCompatActivity extends AppCompatActivity {
}
