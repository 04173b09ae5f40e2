/*
 * Tests the avatar and wallpaper screens, whose choices are shown on a slider that moves on by
 * itself. tapSlide advances the main looper's clock until the wanted caption is on screen, then
 * clicks that slide. Pressing Done writes the choice to settings row 1, which the tests read back
 * through rowOne.
 */
package com.caltabex.lovesecretdiary.secretdiary;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.caltabex.lovesecretdiary.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;

import unnamed.Settings;

import static com.caltabex.lovesecretdiary.secretdiary.AppHarness.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The slide screens: profile and wallpapers. */
@RunWith(RobolectricTestRunner.class)
public class SliderScreensTest {

    @Before
    public void setUp() {
        installed(1);
    }

    @Test
    public void avatarSlideAndNicknameAreStoredOnDone() {
        AvatarActivity avatar = start(AvatarActivity.class, null, null);
        tapSlide(avatar, avatar.getString(R.string.avatar5));
        // Picking the avatar5 slide puts the avatar5b drawable in the preview, identified by the
        // resource id Robolectric recorded.
        assertEquals(R.drawable.avatar5b, resId(((ImageView) avatar.findViewById(R.id.imgYourAvatar)).getDrawable()));
        ((TextView) avatar.findViewById(R.id.txtTitleAds)).setText("Rosie");
        avatar.findViewById(R.id.imageDone).performClick();

        Settings row = rowOne();
        assertEquals(5, row.getAvatar());
        assertEquals("Rosie", row.getNickname());
        // Done stores avatar 5 and the typed nickname and leaves the password as installed.
        assertEquals("05387z", row.getPassword());
        assertEquals(SettingsActivity.class.getName(), nextStarted(avatar).getComponent().getClassName());
        assertTrue(avatar.isFinishing());
    }

    // The field shows the stored nickname, so changing only the avatar keeps it.
    @Test
    public void untouchedNicknameIsKeptWhenOnlyTheAvatarChanges() {
        Settings row = rowOne();
        row.setNickname("Rosie");
        // The nickname is stored before the screen opens, so its field starts filled with it.
        db().updateSettings(row);
        AvatarActivity avatar = start(AvatarActivity.class, null, null);
        tapSlide(avatar, avatar.getString(R.string.avatar5));
        avatar.findViewById(R.id.imageDone).performClick();
        assertEquals(5, rowOne().getAvatar());
        assertEquals("Rosie", rowOne().getNickname());
    }

    @Test
    public void wallpaperSlideIsStoredOnDone() {
        WallpaperActivity wall = start(WallpaperActivity.class, null, null);
        wall.findViewById(R.id.imageDone).performClick();
        // Done without a pick shows this toast, starts nothing and leaves background 0.
        assertEquals("Please select you Wallpaper!!!", ShadowToast.getTextOfLatestToast());
        assertNull(nextStarted(wall));
        assertEquals(0, rowOne().getBackground());

        tapSlide(wall, wall.getString(R.string.wall7));
        wall.findViewById(R.id.imageDone).performClick();
        // Picking the wall7 slide stores background 107.
        assertEquals(107, rowOne().getBackground());
        assertEquals(SettingsActivity.class.getName(), nextStarted(wall).getComponent().getClassName());
    }

    /** Lets the slider move on (a bounded number of turns) until the slide captioned name shows, then taps it. */
    private static void tapSlide(Activity screen, String name) {
        View slider = screen.findViewById(R.id.slider);
        for (int turn = 0; turn < 20; turn++) {
            // The first wait is 1 s and each later one 4 s. Twenty turns cover 1 + 19 × 4 = 77 s
            // of looper time before giving up.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(turn == 0 ? 1 : 4));
            ArrayList<View> shown = new ArrayList<>();
            // findViewsWithText can also return captions that only contain the name, so the
            // exact-equals check picks the right slide.
            slider.findViewsWithText(shown, name, View.FIND_VIEWS_WITH_TEXT);
            for (View caption : shown) {
                if (((TextView) caption).getText().toString().equals(name)) {
                    ((View) caption.getParent()).performClick();
                    return;
                }
            }
        }
        fail("no slide " + name);
    }

    private static int resId(Drawable drawable) {
        // Robolectric records the resource a drawable was inflated from; the tests compare images
        // by that id.
        return shadowOf(drawable).getCreatedFromResId();
    }
}
