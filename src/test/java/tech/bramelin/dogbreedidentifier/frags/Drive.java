package tech.bramelin.dogbreedidentifier.frags;

import static org.robolectric.Shadows.shadowOf;

import android.content.ContentResolver;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import com.google.mlkit.common.sdkinternal.MlKitContext;
import com.yalantis.ucrop.UCropActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.util.Map;
import java.util.function.BooleanSupplier;

import tech.bramelin.dogbreedidentifier.MainActivity;
import tech.bramelin.dogbreedidentifier.R;

/** Drives the app as its user and Android would, for the tests. */
public final class Drive {
    private Drive() {
    }

    /** Starts the app through its launcher intent, as the home screen does, in a new process. */
    public static MainActivity start() throws ReflectiveOperationException {
        // FileProvider keeps its roots, under the last test's folders, in a static cache
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
        // what ML Kit's init provider does when the app starts
        MlKitContext.initializeIfNeeded(RuntimeEnvironment.getApplication());
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("tech.bramelin.dogbreedidentifier");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, launcher).setup().get();
        idle();
        return activity;
    }

    public static Fragment shown(MainActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    public static void navigate(MainActivity activity, int itemId) {
        ((BottomNavigationView) activity.findViewById(R.id.navigation)).setSelectedItemId(itemId);
        idle();
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the app's own threads (labelling, Glide, filters) have done. */
    public static void until(BooleanSupplier done) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 10000; !done.getAsBoolean(); Thread.sleep(5)) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            idle();
        }
    }

    /** The row at position of a list on screen, laid out. */
    public static View row(RecyclerView list, int position) {
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    public static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** A photo of one colour, as a camera or the gallery would leave it. */
    public static File photo(File file, int width, int height, int colour) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(colour);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out);
        }
        return file;
    }

    /** Taps the image, then the entry of the source chooser. */
    public static void chooseSource(MainActivity activity, int entry) {
        activity.findViewById(R.id.addImage).performClick();
        ShadowDialog.getLatestDialog().findViewById(entry).performClick();
    }

    /** Takes a photo of one colour with the camera; returns the crop that the app starts. */
    public static Intent takePhoto(MainActivity activity, int colour) throws Exception {
        ShadowActivity shadowActivity = shadowOf(activity);
        chooseSource(activity, R.id.cameraLinearLayout);
        Intent capture = shadowActivity.getNextStartedActivityForResult().intent;
        photo(((CameraFragment) shown(activity)).photoFile, 400, 300, colour);
        shadowActivity.receiveResult(capture, Activity.RESULT_OK, null);
        until(() -> shadowActivity.peekNextStartedActivityForResult() != null);
        return shadowActivity.getNextStartedActivityForResult().intent;
    }

    /** Runs the crop screen on the request and hands its result back to the app. */
    public static void crop(MainActivity activity, Intent request) {
        Activity crop = Robolectric.buildActivity(UCropActivity.class, request).create().get();
        shadowOf(activity).receiveResult(request, shadowOf(crop).getResultCode(), shadowOf(crop).getResultIntent());
    }

    /** Android's MediaStore decodes the file; Robolectric's returns a blank bitmap. */
    @Implements(MediaStore.Images.Media.class)
    public static class DecodingMedia {
        @Implementation
        protected static Bitmap getBitmap(ContentResolver resolver, Uri uri) throws Exception {
            try (InputStream in = resolver.openInputStream(uri)) {
                return BitmapFactory.decodeStream(in);
            }
        }
    }
}
