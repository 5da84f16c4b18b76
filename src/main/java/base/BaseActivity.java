package base;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Adds nothing, so subclasses get AppCompatActivity behaviour unchanged.
 */
public class BaseActivity extends AppCompatActivity {
}
