/*
 * Drives a StickerView for an Activity: it loads a fallback Typeface from the app assets, unlocks
 * the view, removes stickers on double tap and adds text stickers. initialize has to run before
 * addText is given a null typeface, because the fallback font is only loaded there.
 */
package texteditor;

import android.app.Activity;
import android.graphics.Typeface;

import com.xiaopo.flying.sticker.Sticker;
import com.xiaopo.flying.sticker.StickerView;

import textsticker.StickerTextView;

public class StickerController {
    private final Activity activity;
    private final StickerView stickerView;
    private Typeface defaultTypeface;

    public StickerController(Activity activity, StickerView stickerView) {
        this.activity = activity;
        this.stickerView = stickerView;
    }

    public void initialize() {
        defaultTypeface = Typeface.createFromAsset(activity.getAssets(), "fonts/helveticaneue_light.otf");
    }

    public void configureStickerView() {
        // Unlocked so stickers respond to touch and can be moved and edited.
        stickerView.setLocked(false);
    }

    // a double tap on a sticker removes it
    public void registerListeners() {
        stickerView.setOnStickerOperationListener(new StickerView.OnStickerOperationListener() {
            @Override
            public void onStickerDoubleTapped(Sticker sticker) {
                stickerView.remove(sticker);
            }
        });
    }

    public void addText(String text, Typeface typeface) {
        StickerTextView sticker = new StickerTextView(activity, text);
        // A null typeface falls back to the asset font, which is itself null until initialize has
        // run.
        sticker.setTypeface(typeface != null ? typeface : defaultTypeface);
        stickerView.addSticker(sticker);
    }

    public Sticker getCurrentSticker() {
        return stickerView.getCurrentSticker();
    }

    public void updateSticker(Sticker sticker) {
        // Redraws the whole view so a sticker changed in place shows its new state.
        stickerView.invalidate();
    }

    public void clearSelection() {
        // Drops the selection without removing any sticker.
        stickerView.setCurrentSticker(null);
    }
}
