/*
 * Shows the details screen for one dog breed. It reads the breed name and a location tag from the
 * launching intent, shows a captured photo if one was passed, and fills the rest from the Firebase
 * Realtime Database node dogs/<name>. That node is read three ways: a one-shot read of "app" for
 * an optional promotion card, a persistent listener on the node itself for description, rank and
 * images, and a one-shot read of "facts" into a RecyclerView. Text-to-speech reads the name aloud.
 * onDestroy detaches the persistent listener and releases the speech engine, so it depends on
 * onCreate having set both.
 */
package tech.bramelin.dogbreedidentifier;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import tech.bramelin.dogbreedidentifier.adapters.ScientificNameAdapter;
import tech.bramelin.dogbreedidentifier.models.ClassificationModel;

/**
 * DETECTED ANIMAL DETAILS SHOWN HERE
 */

public class ResultsActivity extends AppCompatActivity {
    TextToSpeech textToSpeech ;
    FloatingActionButton playButton;
    MediaPlayer mediaPlayer;
    FirebaseDatabase mDatabase;
    DatabaseReference mReference;
    /**
     * Kept so onDestroy can remove the persistent listener; the two one-shot reads are not stored.
     */
    ValueEventListener dogListener;
    CircleImageView animalCapturedImageView;
    ImageView animalImageView;
    TextView resultTitle, resultDesc, familyTextView;
    /**
     * location picks the image source for animalCapturedImageView: "results" shows the passed
     * bitmap and "lists" shows the thumbnail URL from the database.
     */
    String name, confidence, location;
    private AdView mAdView;
    ImageView appImage;
    LinearLayout appLinearLayout;
    TextView appTitle, appDescription;
    MaterialButton downloadButton;
    private RecyclerView recyclerView;
    private ScientificNameAdapter mAdapter;
    private LinearLayout scientificFactsLL;
    /**
     * The adapter is given this list in onCreate, and the facts callback refills it and then
     * notifies the adapter.
     */
    private List<ClassificationModel> factsModelList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_results);

        // name must be present, because it becomes the database child key and is also the title
        // and the spoken text.
        name = getIntent().getStringExtra("name");
        confidence = getIntent().getStringExtra("confidence");
        location = getIntent().getStringExtra("location");


        /** BANNER AD */
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });
        mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
        mAdView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
            }
            @Override
            public void onAdFailedToLoad(LoadAdError adError) {
            }
            @Override
            public void onAdOpened() {
            }
            @Override
            public void onAdClicked() {
            }
            @Override
            public void onAdClosed() {
            }
        });


        /** Captured image */
        animalImageView = findViewById(R.id.animalImageView);
        animalCapturedImageView = findViewById(R.id.animalCapturedImageView);
        // A missing extras bundle or byte array throws here, and the empty catch leaves the
        // captured image view as the layout defines it.
        try {
            //Get ByteArray from previous activiy and convert it to bitmap to show the image captured
            byte[] byteArray = getIntent().getExtras().getByteArray("capturedImage");
            Bitmap bitmap = BitmapFactory.decodeByteArray(byteArray,0,byteArray.length);
            // A null location also throws inside this try, so no captured image is shown. For
            // "lists" the image comes later from the database thumbnail.
            if (location.equals("results"))animalCapturedImageView.setImageBitmap(bitmap); //No need to show if coming from lists
        }
        catch(Exception e) {}

        /** TextView and other initialization*/
        resultTitle = findViewById(R.id.resultTitle);
        resultDesc = findViewById(R.id.resultDesc);
        familyTextView = findViewById(R.id.familyTextView);
        playButton = findViewById(R.id.playButton);

        appImage = findViewById(R.id.appImage);
        appTitle = findViewById(R.id.appTitle);
        appDescription = findViewById(R.id.appDescription);
        downloadButton = findViewById(R.id.downloadButton);
        appLinearLayout = findViewById(R.id.appLinearLayout);

        /** TEXTTOSPEECH */
        textToSpeech = new TextToSpeech(this, new TextToSpeech.OnInitListener() {
            @Override
            public void onInit(int status) {
                if(status == TextToSpeech.SUCCESS){
                    int result = textToSpeech.setLanguage(Locale.US);
                    if(result == TextToSpeech.LANG_MISSING_DATA || result == TextToSpeech.LANG_NOT_SUPPORTED){
                        Toast.makeText(ResultsActivity.this, "Text to Speach is not Supported on Your Device.", Toast.LENGTH_LONG).show();
                    } else {
                        playButton.setEnabled(true);
                    }
                } else {
                    Toast.makeText(ResultsActivity.this, "Text to Speech is not Enabled.", Toast.LENGTH_LONG).show();
                }
            }
        });
        playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // QUEUE_FLUSH drops speech already queued, so each tap restarts the name instead
                // of stacking repeats.
                textToSpeech.speak(name, TextToSpeech.QUEUE_FLUSH, null);
            }
        });

        // Misc
        resultTitle.setText(name);

        // Firebase Realtime DB
        mDatabase = FirebaseDatabase.getInstance();
        // Every database read in this activity hangs off this reference, for example dogs/Beagle
        // when name is "Beagle".
        mReference = mDatabase.getReference("dogs").child(name);
        // Reads once. The promotion card is made visible only when an "app" child exists, so
        // without one it stays in its layout state.
        mReference.child("app").addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // result from dataSnapshot
                if(dataSnapshot.exists()){
                    appLinearLayout.setVisibility(View.VISIBLE);
                    String image = dataSnapshot.child("logo").getValue(String.class);
                    // This local name shadows the field and holds the promoted app's title, not
                    // the breed name.
                    String name = dataSnapshot.child("name").getValue(String.class);
                    String desc = dataSnapshot.child("desc").getValue(String.class);
                    String packageName = dataSnapshot.child("package").getValue(String.class);
                    String link = dataSnapshot.child("link").getValue(String.class);
                    appTitle.setText(name);
                    appDescription.setText(desc);
                    Glide.with(getApplicationContext())
                            .load(image)
                            .placeholder(R.drawable.animal_list_placeholder)
                            .error(R.drawable.animal_list_placeholder)
                            .into(appImage);

                    // Tries the Play Store market: URI first. If no activity handles that scheme,
                    // it falls back to opening the stored web link.
                    downloadButton.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            try {
                                startActivity(new Intent(Intent.ACTION_VIEW,
                                        Uri.parse("market://details?id=" + packageName)));
                            } catch (ActivityNotFoundException anfe) {
                                startActivity(new Intent(Intent.ACTION_VIEW,
                                        Uri.parse(link)));
                            }
                        }
                    });
                }
            }
            // Errors are ignored, so the card simply stays in its layout state.
            public void onCancelled(DatabaseError databaseError) {
            }
        });
        // This listener stays attached until onDestroy, so it runs once with the current data and
        // again on every later change under this dog's node.
        dogListener = mReference.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // result from dataSnapshot
                String image = dataSnapshot.child("cover").getValue(String.class);
                String desc = dataSnapshot.child("desc").getValue(String.class);
                String thumbnail = dataSnapshot.child("thumbnail").getValue(String.class);
                // Read as Integer so a missing rank gives null, which the concatenation below
                // prints as "Popularity Rank: null".
                Integer famRank = dataSnapshot.child("rank").getValue(Integer.class);

                // An exception at any step skips every later step in this block, for example the
                // rank text and both images, and the empty catch hides it.
                try {
                    // The flags overload of fromHtml exists from API 24 (N); older devices use the
                    // one-argument form.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        resultDesc.setText(Html.fromHtml(desc, Html.FROM_HTML_MODE_COMPACT));
                    } else {
                        resultDesc.setText(Html.fromHtml(desc));
                    }

                    familyTextView.setText("Popularity Rank: " + famRank);
                    Glide.with(getApplicationContext())
                            .load(image)
                            .placeholder(R.drawable.laoding)
                            .error(R.drawable.laoding)
                            .into(animalImageView);
                    // Runs on every data change, so for "lists" the thumbnail is reloaded each
                    // time the node updates.
                    if (location.equals("lists")){
                        Glide.with(getApplicationContext())
                                .load(thumbnail)
                                .placeholder(R.drawable.ic_launcher_background)
                                .error(R.drawable.ic_launcher_foreground)
                                .into(animalCapturedImageView);
                    }
                }
                catch(Exception e){
                }
            }
            public void onCancelled(DatabaseError databaseError) {
            }
        });


        //FOR SCIENTIFIC CLASIFICTAION
        // Recycler View
        recyclerView = findViewById(R.id.recycler_view);
        // create empty adapter
        mAdapter = new ScientificNameAdapter(this, factsModelList, null);

        // Linear Layout Manager
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // Draws a divider between rows of the vertical list.
        recyclerView.addItemDecoration(new DividerItemDecoration(this, LinearLayoutManager.VERTICAL));
        recyclerView.setAdapter(mAdapter);

        scientificFactsLL = findViewById(R.id.scientificClassificationLL);
        // Each child of "facts" becomes one row: its key is the title and its string value is the
        // description.
        mReference.child("facts").addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // result from dataSnapshot
                if(dataSnapshot.exists()){
                    scientificFactsLL.setVisibility(View.VISIBLE);
                    // Clearing first makes the list hold only this snapshot's children, so a
                    // second delivery would not duplicate rows.
                    factsModelList.clear(); //not to repeat all over again
                    for (DataSnapshot childDataSnapshot : dataSnapshot.getChildren()) {
                        String title = childDataSnapshot.getKey();
                        String desc = childDataSnapshot.getValue(String.class);
                        factsModelList.add(new ClassificationModel(title, desc));
                        // Called after every add, so the adapter rebinds once per fact; with three
                        // facts it refreshes three times.
                        mAdapter.notifyDataSetChanged();
                    }
                }
            }
            public void onCancelled(DatabaseError databaseError) {
            }
        });

    }



    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Without this, the persistent listener would keep firing into the views of a destroyed
        // activity. The one-shot listeners need no removal.
        mReference.removeEventListener(dogListener);
        textToSpeech.stop();
        // stop ends any current utterance before shutdown releases the engine. The instance cannot
        // be used after this.
        textToSpeech.shutdown();
    }
}
