/*
 * Robolectric tests for the breed list tab of MainActivity, fed by the Firebase Database stub,
 * which reads its tree from the JSON file named by the system property firebase.database.file.
 * Each test opens the list tab, then runs Drive.idle so that the read, which is only posted to the
 * main looper, gets delivered. Tests that need other data set the property before that point,
 * because the stub opens the file only when the posted read runs.
 */
package tech.bramelin.dogbreedidentifier.frags;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.widget.SearchView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

import tech.bramelin.dogbreedidentifier.MainActivity;
import tech.bramelin.dogbreedidentifier.R;
import tech.bramelin.dogbreedidentifier.ResultsActivity;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ListFragmentTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private MainActivity activity;

    @Before
    public void setUp() throws Exception {
        activity = Drive.start();
        ((BottomNavigationView) activity.findViewById(R.id.navigation)).setSelectedItemId(R.id.navigation_list);
        // Commits the fragment switch started by the tab selection now, so the list's views exist
        // before any test looks them up.
        activity.getSupportFragmentManager().executePendingTransactions();
    }

    @After
    public void tearDown() {
        // Clearing the property sends the next test back to the default file,
        // stubs/firebase-database.json.
        System.clearProperty("firebase.database.file");
    }

    private RecyclerView list() {
        return activity.findViewById(R.id.recycler_view);
    }

    private void search(String query, boolean submit, int rows) throws InterruptedException {
        ((SearchView) activity.findViewById(R.id.searchList)).setQuery(query, submit);
        // The row count is checked through Drive.until, not read once right after setQuery; for
        // example, "lab" must leave 1 row of the 4.
        Drive.until(() -> list().getAdapter().getItemCount() == rows);
    }

    @Test
    public void listsEveryBreedInKeyOrderOnceTheDataArrives() {
        Dialog progress = ShadowDialog.getLatestDialog();
        // The data is only posted, so the progress dialog is still up until Drive.idle delivers
        // it.
        assertTrue(progress.isShowing());
        Drive.idle();
        assertFalse(progress.isShowing());
        // Sorted order, because the stub's getChildren hands keys over in sorted order, whatever
        // their order in the file.
        String[] breeds = {"Beagle", "Dalmatian", "Labrador Retriever", "Rottweiler"};
        assertEquals(breeds.length, list().getAdapter().getItemCount());
        for (int i = 0; i < breeds.length; i++) {
            assertEquals(breeds[i], Drive.text(Drive.row(list(), i), R.id.name));
        }
    }

    @Test
    public void breedWithoutRankIsListed() throws Exception {
        File tree = folder.newFile("tree.json");
        Files.write(tree.toPath(), "{\"dogs\": {\"Poodle\": {\"desc\": \"Curly.\"}}}".getBytes());
        // This takes effect even though setUp already ran, because the posted read opens the file
        // only inside Drive.idle.
        System.setProperty("firebase.database.file", tree.getPath());
        Drive.idle();
        assertEquals("Poodle", Drive.text(Drive.row(list(), 0), R.id.name));
    }

    @Test
    public void failedReadClosesTheDialogAndSaysWhy() {
        // A missing file makes the stub's read throw, which reaches the fragment through
        // onCancelled, not onDataChange.
        System.setProperty("firebase.database.file", new File(folder.getRoot(), "none.json").getPath());
        Drive.idle();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertNotNull(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void searchFiltersByNameIgnoringCaseOnTypingAndSubmit() throws InterruptedException {
        Drive.idle();
        search("lab", false, 1);
        assertEquals("Labrador Retriever", Drive.text(Drive.row(list(), 0), R.id.name));
        // The empty query must restore all 4 rows; "BEA" then tests the submit path and
        // case-insensitive matching.
        search("", false, 4);
        search("BEA", true, 1);
        assertEquals("Beagle", Drive.text(Drive.row(list(), 0), R.id.name));
    }

    @Test
    public void tappingFilteredBreedOpensItsDetails() throws InterruptedException {
        Drive.idle();
        search("rott", false, 1);
        Drive.row(list(), 0).performClick();
        Intent details = shadowOf(activity).getNextStartedActivity();
        assertEquals(ResultsActivity.class.getName(), details.getComponent().getClassName());
        assertEquals("Rottweiler", details.getStringExtra("name"));
        assertEquals("lists", details.getStringExtra("location"));
        assertEquals("100", details.getStringExtra("confidence"));
        // decodeByteArray returns null for bytes that are not an encoded image.
        byte[] icon = details.getByteArrayExtra("capturedImage");
        assertNotNull(BitmapFactory.decodeByteArray(icon, 0, icon.length));
    }
}
