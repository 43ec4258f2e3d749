/*
 * Drives the camera screen end to end: the source chooser, the camera and gallery intents, the
 * square crop, labelling of the cropped photo, uploading the top label, opening a result, and the
 * failure paths. Each test starts the app afresh through Drive, with uploads redirected to a
 * temporary folder. Drive.until steps the main looper while work runs elsewhere. The MediaStore
 * shadow decodes real pixels from the written photo files.
 */
package tech.bramelin.dogbreedidentifier.frags;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.yalantis.ucrop.UCrop;
import com.yalantis.ucrop.UCropActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import tech.bramelin.dogbreedidentifier.MainActivity;
import tech.bramelin.dogbreedidentifier.R;
import tech.bramelin.dogbreedidentifier.ResultsActivity;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = Drive.DecodingMedia.class)
public class CameraFragmentTest {
    /**
     * Flat colours painted into the test photos; the labelling results expected for each are
     * asserted in the tests below.
     */
    private static final int BEAGLE = 0xFFB5803F, BLUE = 0xFF0000FF;

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private MainActivity activity;
    private ShadowActivity shadowActivity;
    private RecyclerView results;

    @Before
    public void setUp() throws Exception {
        // Uploads are later looked for under this folder, so each test gets its own empty storage
        // directory, set before the app starts.
        System.setProperty("firebase.storage.dir", folder.newFolder("storage").getPath());
        activity = Drive.start();
        shadowActivity = shadowOf(activity);
        results = activity.findViewById(R.id.results_recycler_view);
    }

    @Test
    public void withNoAdLoadedTapOpensSourceChooser() throws Exception {
        activity.findViewById(R.id.addImage).performClick();
        Dialog chooser = ShadowDialog.getLatestDialog();
        assertTrue(chooser.isShowing());
        // Each chooser entry is a layout whose first child holds the label text.
        assertEquals("Camera", ((TextView) ((ViewGroup) chooser.findViewById(R.id.cameraLinearLayout)).getChildAt(0)).getText());
        assertEquals("Gallery", ((TextView) ((ViewGroup) chooser.findViewById(R.id.galleryLinearLayout)).getChildAt(0)).getText());
    }

    @Test
    public void cameraPhotoIsCroppedSquare() throws Exception {
        Drive.chooseSource(activity, R.id.cameraLinearLayout);
        Intent capture = shadowActivity.getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        Uri output = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The capture target must come from the app's FileProvider so that the camera app can
        // write to it.
        assertEquals("tech.bramelin.dogbreedidentifier.fileprovider", output.getAuthority());

        // Plays the camera: writes a 400 by 300 photo into the file the fragment handed out, then
        // reports RESULT_OK.
        Drive.photo(((CameraFragment) Drive.shown(activity)).photoFile, 400, 300, BEAGLE);
        shadowActivity.receiveResult(capture, Activity.RESULT_OK, null);
        // The crop request may not start at once after the result, so the test waits for it rather
        // than checking right away.
        Drive.until(() -> shadowActivity.peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult request = shadowActivity.getNextStartedActivityForResult();
        assertEquals(UCropActivity.class.getName(), request.intent.getComponent().getClassName());

        // Only create is run. The crop screen is expected to finish with RESULT_OK during create,
        // writing image.jpg into the app's cache.
        Activity crop = Robolectric.buildActivity(UCropActivity.class, request.intent).create().get();
        assertEquals(Activity.RESULT_OK, shadowOf(crop).getResultCode());
        Uri cropped = UCrop.getOutput(shadowOf(crop).getResultIntent());
        assertEquals(new File(activity.getCacheDir(), "image.jpg").getPath(), cropped.getPath());
        Bitmap square = BitmapFactory.decodeFile(cropped.getPath());
        // A 400 by 300 photo is expected to come out 300 by 300, the square of its shorter side.
        assertEquals(300, square.getWidth());
        assertEquals(300, square.getHeight());
    }

    @Test
    public void galleryPickStartsCrop() throws Exception {
        Drive.chooseSource(activity, R.id.galleryLinearLayout);
        Intent pick = shadowActivity.getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        assertEquals("image/*", pick.getType());

        File picked = Drive.photo(folder.newFile("picked.jpg"), 200, 300, BEAGLE);
        // The picked file is returned as the result's data URI, the way a gallery app would return
        // it.
        shadowActivity.receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        Drive.until(() -> shadowActivity.peekNextStartedActivityForResult() != null);
        Intent request = shadowActivity.getNextStartedActivityForResult().intent;
        assertEquals(UCropActivity.class.getName(), request.getComponent().getClassName());
    }

    @Test
    public void croppedPhotoListsBreedsMostConfidentFirstAndUploadsTheTopOne() throws Exception {
        Drive.crop(activity, Drive.takePhoto(activity, BEAGLE));
        // Waits for exactly two labels, with the most confident expected first.
        Drive.until(() -> results.getAdapter().getItemCount() == 2);
        assertEquals("Beagle", Drive.text(Drive.row(results, 0), R.id.name));
        assertEquals("Labrador Retriever", Drive.text(Drive.row(results, 1), R.id.name));

        // Only the top label is uploaded: one file under dogs_v1/Beagle, named from its confidence
        // fraction and a time (for example confidence-0.93-time-1234.jpg), and 672 pixels wide.
        File[] uploads = new File(System.getProperty("firebase.storage.dir"), "dogs_v1/Beagle").listFiles();
        assertEquals(1, uploads.length);
        assertTrue(uploads[0].getName().matches("confidence-0\\.\\d+-time-\\d+\\.jpg"));
        assertEquals(672, BitmapFactory.decodeFile(uploads[0].getPath()).getWidth());
    }

    @Test
    public void tappingResultOpensItsDetails() throws Exception {
        Drive.crop(activity, Drive.takePhoto(activity, BEAGLE));
        Drive.until(() -> results.getAdapter().getItemCount() == 2);
        Drive.row(results, 0).performClick();
        Intent details = shadowActivity.getNextStartedActivity();
        assertEquals(ResultsActivity.class.getName(), details.getComponent().getClassName());
        assertEquals("Beagle", details.getStringExtra("name"));
        assertEquals("results", details.getStringExtra("location"));
        assertEquals("audio/beagle.mp3", details.getStringExtra("audio"));
        // The confidence extra carries the number without its percent sign, matching what the row
        // shows.
        assertEquals(Drive.text(Drive.row(results, 0), R.id.confidence), details.getStringExtra("confidence") + "%");
        // The cropped photo travels in the intent as encoded bytes.
        byte[] captured = details.getByteArrayExtra("capturedImage");
        assertEquals(672, BitmapFactory.decodeByteArray(captured, 0, captured.length).getWidth());
    }

    @Test
    public void photoOfNoBreedGivesTotalResultsZero() throws Exception {
        Drive.crop(activity, Drive.takePhoto(activity, BLUE));
        Drive.until(() -> ShadowToast.getTextOfLatestToast() != null);
        // A photo with no breed in it still reports its count as a toast and leaves the list
        // empty.
        assertEquals("Total Results: 0", ShadowToast.getTextOfLatestToast());
        assertEquals(0, results.getAdapter().getItemCount());
    }

    @Test
    public void unreadableCropGivesErrorToast() throws Exception {
        Intent request = Drive.takePhoto(activity, BEAGLE);
        File broken = folder.newFile("image.jpg");
        Files.write(broken.toPath(), new byte[] {1, 2, 3});
        // Hands back a crop result whose output URI extra, under uCrop's key, names a three-byte
        // file that cannot be decoded.
        shadowActivity.receiveResult(request, Activity.RESULT_OK,
                new Intent().putExtra("com.yalantis.ucrop.OutputUri", Uri.fromFile(broken)));
        Drive.until(() -> ShadowToast.getTextOfLatestToast() != null);
        assertNotNull(ShadowToast.getTextOfLatestToast());
        assertEquals(0, results.getAdapter().getItemCount());
        // The error path is expected to leave no dialog showing.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void backingOutOfTheCropLetsTheUserTryAgain() throws Exception {
        List<Throwable> crashes = new ArrayList<>();
        // A crash on any thread is collected here instead of going unnoticed. The finally block
        // removes the handler so later tests are unaffected.
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> crashes.add(e));
        try {
            shadowActivity.receiveResult(Drive.takePhoto(activity, BEAGLE), Activity.RESULT_CANCELED, null);
            // Starting a second photo after cancelling is the step expected to run without any
            // exception.
            Drive.takePhoto(activity, BEAGLE);
            assertEquals(List.of(), crashes);
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(null);
        }
    }
}
