/*
 * Checks that the app opens on the camera screen and that the bottom bar swaps the container
 * between the list and camera screens in both directions.
 */
package tech.bramelin.dogbreedidentifier;

import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import tech.bramelin.dogbreedidentifier.frags.CameraFragment;
import tech.bramelin.dogbreedidentifier.frags.Drive;
import tech.bramelin.dogbreedidentifier.frags.ListFragment;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    @Test
    public void opensOnCameraAndSwitchesToListAndBack() throws Exception {
        MainActivity activity = Drive.start();
        assertTrue(Drive.shown(activity) instanceof CameraFragment);
        // Drive.navigate selects the item and then idles the main looper, so the committed replace
        // has run before the shown fragment is checked.
        Drive.navigate(activity, R.id.navigation_list);
        assertTrue(Drive.shown(activity) instanceof ListFragment);
        Drive.navigate(activity, R.id.navigation_camera);
        assertTrue(Drive.shown(activity) instanceof CameraFragment);
    }
}
