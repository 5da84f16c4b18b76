package attrs;

import com.mivetec.gallery.albums.R;

public class FontStyleables {
    /**
     * Same arrays as the generated R.styleable ones, for use with obtainStyledAttributes.
     */
    public static final int[] circleButton = R.styleable.circleButton;
    public static final int[] customButton = R.styleable.customButton;
    public static final int[] customTextview = R.styleable.customTextview;
}
