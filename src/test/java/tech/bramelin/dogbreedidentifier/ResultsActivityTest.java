/*
 * Checks the breed details screen, opened either from the list or from a photo's labels, against
 * the app's data: texts, cover and circle images, speech, the promoted app and the classification
 * facts. Screens are reached the way a user reaches them, through Drive, and the started intent is
 * then run as a real activity. Images are judged by the colour at their centre rather than by
 * exact pixels. The MediaStore shadow makes photo decoding produce real pixels.
 */
package tech.bramelin.dogbreedidentifier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.speech.tts.TextToSpeech;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;

import java.util.Locale;

import tech.bramelin.dogbreedidentifier.frags.Drive;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = Drive.DecodingMedia.class)
public class ResultsActivityTest {
    /**
     * Reference colours that images are compared against with near, which allows small drift from
     * scaling and JPEG compression.
     */
    private static final int COVER = 0xFF5D4037, ICON = 0xFFFF8F00, BEAGLE_PHOTO = 0xFFB5803F;

    private ResultsActivity open(Intent intent) {
        // setup runs create, start, resume and visible. The idle then runs any work the activity
        // posted to the main looper while starting.
        ResultsActivity activity = Robolectric.buildActivity(ResultsActivity.class, intent).setup().get();
        Drive.idle();
        return activity;
    }

    /** Opens a breed from the list screen, as the user does. */
    private ResultsActivity openFromList(String breed) throws Exception {
        MainActivity main = Drive.start();
        Drive.navigate(main, R.id.navigation_list);
        RecyclerView list = main.findViewById(R.id.recycler_view);
        // Clicks every row whose name equals the breed. The started intent is then taken from the
        // main activity's shadow and opened as a ResultsActivity.
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            if (Drive.text(Drive.row(list, i), R.id.name).equals(breed)) {
                Drive.row(list, i).performClick();
            }
        }
        return open(shadowOf(main).getNextStartedActivity());
    }

    /** The colour at the centre of what a view shows. */
    private static int centre(ImageView view) {
        Drawable drawable = view.getDrawable();
        if (drawable == null) {
            return 0;
        }
        // Draws the drawable into a 9 by 9 bitmap, whose centre pixel (4, 4) samples the middle of
        // the picture whatever its size. An empty view gives 0, which near rejects because its
        // alpha is not 0xFF.
        Bitmap bitmap = Bitmap.createBitmap(9, 9, Bitmap.Config.ARGB_8888);
        drawable.setBounds(0, 0, 9, 9);
        drawable.draw(new Canvas(bitmap));
        return bitmap.getPixel(4, 4);
    }

    private static boolean near(int colour, int expected) {
        // Sums the absolute red, green and blue differences and requires the total to be under 24
        // and the pixel to be fully opaque. For example, differences of 10, 10 and 3 sum to 23 and
        // pass, while 10, 10 and 4 fail.
        return Math.abs((colour >> 16 & 0xFF) - (expected >> 16 & 0xFF)) + Math.abs((colour >> 8 & 0xFF) - (expected >> 8 & 0xFF))
                + Math.abs((colour & 0xFF) - (expected & 0xFF)) < 24 && (colour >>> 24) == 0xFF;
    }

    private static String text(ResultsActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void fromListShowsBreedDetailsCoverAndThumbnail() throws Exception {
        ResultsActivity activity = openFromList("Beagle");
        assertEquals("Beagle", text(activity, R.id.resultTitle));
        assertEquals("A small scent hound, merry and curious, bred to hunt hares in packs.", text(activity, R.id.resultDesc).trim());
        assertEquals("Popularity Rank: 7", text(activity, R.id.familyTextView));
        ImageView cover = activity.findViewById(R.id.animalImageView);
        ImageView circle = activity.findViewById(R.id.animalCapturedImageView);
        // The cover and thumbnail load asynchronously, so the test waits until both show colours
        // near the expected ones instead of checking once.
        Drive.until(() -> near(centre(cover), COVER) && near(centre(circle), ICON));
    }

    @Test
    public void fromResultsTheCircleShowsTheCapturedPhoto() throws Exception {
        MainActivity main = Drive.start();
        Drive.crop(main, Drive.takePhoto(main, BEAGLE_PHOTO));
        RecyclerView results = main.findViewById(R.id.results_recycler_view);
        Drive.until(() -> results.getAdapter().getItemCount() > 0);
        Drive.row(results, 0).performClick();
        ResultsActivity activity = open(shadowOf(main).getNextStartedActivity());
        ImageView cover = activity.findViewById(R.id.animalImageView);
        Drive.until(() -> near(centre(cover), COVER));
        // Coming from results, the circle is expected to hold the captured photo passed in the
        // intent, so it is checked directly once the cover has loaded.
        assertTrue(near(centre(activity.findViewById(R.id.animalCapturedImageView)), BEAGLE_PHOTO));
    }

    @Test
    public void playButtonSpeaksTheNameOnceTheEngineTakesUsEnglish() throws Exception {
        // Makes the shadow engine report US English as available. The play button must stay
        // disabled until the engine's init callback reports success.
        ShadowTextToSpeech.addLanguageAvailability(Locale.US);
        ResultsActivity activity = openFromList("Dalmatian");
        View play = activity.findViewById(R.id.playButton);
        assertFalse(play.isEnabled());
        TextToSpeech engine = ShadowTextToSpeech.getLastTextToSpeechInstance();
        shadowOf(engine).getOnInitListener().onInit(TextToSpeech.SUCCESS);
        assertTrue(play.isEnabled());
        play.performClick();
        assertEquals("Dalmatian", shadowOf(engine).getLastSpokenText());
    }

    @Test
    public void withoutUsEnglishOrEngineToastSaysWhyAndPlayStaysDisabled() throws Exception {
        ResultsActivity activity = openFromList("Dalmatian");
        TextToSpeech.OnInitListener init = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getOnInitListener();
        init.onInit(TextToSpeech.SUCCESS);
        // Without US English registered, a successful init still leads to the unsupported-device
        // toast, and an ERROR init gives the not-enabled toast. In neither case is play enabled.
        assertEquals("Text to Speach is not Supported on Your Device.", ShadowToast.getTextOfLatestToast());
        init.onInit(TextToSpeech.ERROR);
        assertEquals("Text to Speech is not Enabled.", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.findViewById(R.id.playButton).isEnabled());
    }

    private static void handled(String uri) {
        // Registers a resolver entry so that an ACTION_VIEW intent for exactly this URI resolves.
        // With checkActivities(true), an intent that nothing resolves fails to start instead of
        // being recorded.
        ResolveInfo handler = new ResolveInfo();
        handler.activityInfo = new ActivityInfo();
        handler.activityInfo.packageName = "handler";
        handler.activityInfo.name = "Handler";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(uri)), handler);
    }

    @Test
    public void promotedAppOpensTheMarketOrFallsBackToItsLink() throws Exception {
        ResultsActivity activity = openFromList("Beagle");
        assertEquals(View.VISIBLE, activity.findViewById(R.id.appLinearLayout).getVisibility());
        assertEquals("Beagle Trainer", text(activity, R.id.appTitle));
        assertEquals("Daily training tips for beagles.", text(activity, R.id.appDescription));
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        String link = "https://play.google.com/store/apps/details?id=tech.bramelin.beagletrainer";
        // With only the web link resolvable, the download button is expected to fall back to it.
        // Once the market URI also resolves, the button is expected to open the market instead.
        handled(link);
        activity.findViewById(R.id.downloadButton).performClick();
        assertEquals(link, shadowOf(activity).getNextStartedActivity().getDataString());
        handled("market://details?id=tech.bramelin.beagletrainer");
        activity.findViewById(R.id.downloadButton).performClick();
        assertEquals("market://details?id=tech.bramelin.beagletrainer", shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void scientificClassificationListsEachFact() throws Exception {
        ResultsActivity activity = openFromList("Beagle");
        assertEquals(View.VISIBLE, activity.findViewById(R.id.scientificClassificationLL).getVisibility());
        RecyclerView facts = activity.findViewById(R.id.recycler_view);
        // Expects all seven facts of the breed as rows, with the first titled Class.
        assertEquals(7, facts.getAdapter().getItemCount());
        assertEquals("Class", Drive.text(Drive.row(facts, 0), R.id.title));
        assertEquals("Mammalia", Drive.text(Drive.row(facts, 0), R.id.desc));
    }

    @Test
    public void breedMissingFromTheDatabaseStillOpens() {
        // Built by hand with only a name and the list location, for a breed that has no database
        // entry. The screen must still open, showing the title and an empty rank line.
        ResultsActivity activity = open(new Intent().putExtra("name", "Poodle").putExtra("location", "lists"));
        assertEquals("Poodle", text(activity, R.id.resultTitle));
        assertEquals("", text(activity, R.id.familyTextView));
    }

    @Test
    public void breedWithoutAppOrFactsKeepsBothBlocksHidden() throws Exception {
        ResultsActivity activity = openFromList("Dalmatian");
        // For a breed with neither a promoted app nor facts, both blocks are expected to stay GONE
        // rather than show empty.
        assertEquals(View.GONE, activity.findViewById(R.id.appLinearLayout).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.scientificClassificationLL).getVisibility());
    }
}
