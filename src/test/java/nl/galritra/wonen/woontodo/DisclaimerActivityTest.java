/*
 * Opens DisclaimerActivity, checks that its image has a drawable, and checks that tapping the
 * image finishes the screen.
 */
package nl.galritra.wonen.woontodo;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DisclaimerActivityTest {

    @Test
    public void showsTheImageAndATapCloses() {
        DisclaimerActivity disclaimer = Robolectric.buildActivity(DisclaimerActivity.class).setup().get();
        ImageView image = disclaimer.findViewById(R.id.disclaimer);
        assertNotNull(image.getDrawable());
        image.performClick();
        assertTrue(disclaimer.isFinishing());
    }
}
