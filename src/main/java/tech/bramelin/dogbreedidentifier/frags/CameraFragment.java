/*
 * Lets the user take or pick a photo, crop it to a square with UCrop and label it with a bundled
 * TensorFlow Lite model through ML Kit. Each label is then joined with its thumbnail and audio
 * from the Realtime Database node "dogs" and listed in a RecyclerView. Control runs from a tap on
 * the image, through an optional interstitial ad, to the source dialog, a camera or gallery intent
 * and onActivityResult. That callback starts the crop, and the crop's own result comes back to
 * onActivityResult for labeling. The top label's image is uploaded to Firebase Storage and kept in
 * capturedBitmap, which onContactSelected sends to ResultsActivity. The fields mInterstitialAd,
 * capturedBitmap, resultList and photoFile are shared across these callbacks.
 */
package tech.bramelin.dogbreedidentifier.frags;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;
import com.google.firebase.storage.UploadTask;
import com.google.mlkit.common.model.LocalModel;
import com.google.mlkit.vision.common.InputImage;
import com.google.mlkit.vision.label.ImageLabel;
import com.google.mlkit.vision.label.ImageLabeler;
import com.google.mlkit.vision.label.ImageLabeling;
import com.google.mlkit.vision.label.custom.CustomImageLabelerOptions;
import com.yalantis.ucrop.UCrop;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import tech.bramelin.dogbreedidentifier.R;
import tech.bramelin.dogbreedidentifier.ResultsActivity;
import tech.bramelin.dogbreedidentifier.adapters.ResultAdapter;
import tech.bramelin.dogbreedidentifier.models.ResultModel;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link CameraFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class CameraFragment extends Fragment implements ResultAdapter.RecipeAdapterListener {
    // the fragment initialization parameters, e.g. ARG_ITEM_NUMBER
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String mParam1;
    private String mParam2;

    ProgressDialog progressDialog;
    /**
     * Built anew on every imageSourceChooser call, so each tap gets a fresh dialog.
     */
    Dialog imageSourceDialog;

    LocalModel localModel;
    CustomImageLabelerOptions customImageLabelerOptions;
    /**
     * Kept as a field so the labeler from the previous crop can be closed before the next one is
     * created.
     */
    ImageLabeler labeler;

    /**
     * Holds the 672x672 scaled crop of the latest labeling pass; onContactSelected compresses it
     * into the intent extra, and the rows it can be selected from come from that same pass.
     */
    Bitmap capturedBitmap;
    /**
     * The UCrop output URI of the latest crop, read both by the labeler and by the bitmap decode.
     */
    Uri resultUri;

    ImageView cameraImageView;

    /**
     * The temp file the camera app writes into; the camera branch of onActivityResult checks it
     * for null before cropping.
     */
    File photoFile;
    /**
     * Request codes for onActivityResult. They must differ from each other and from
     * UCrop.REQUEST_CROP, which the crop branch checks.
     */
    int REQ_CODE = 1;
    /**
     * Used as the prefix for File.createTempFile, which inserts a unique number, so each capture
     * gets a name like "photo.jpg" + digits + ".jpg" and never overwrites an earlier one.
     */
    String FILE_NAME = "photo.jpg";
    private final int GALLERY_CODE = 0;

    /**
     * Base name of the crop destination, so every crop writes to the same "image.jpg" in the cache
     * dir and replaces the previous one.
     */
    private final String IMAGE_NAME = "image";

    /**
     * Points at the "dogs" node; each label text is looked up as a child key of it.
     */
    private DatabaseReference mReference;
    private FirebaseDatabase mDatabase;

    /**
     * Root of Firebase Storage; uploads go under "dogs_v1/<label>/".
     */
    private StorageReference mStorageRef;

    private RecyclerView recyclerView;
    /**
     * The same list instance is handed to ResultAdapter, so it must be mutated in place and
     * followed by notifyDataSetChanged, never replaced.
     */
    private List<ResultModel> resultList = new ArrayList<>();
    private ResultAdapter mAdapter;

    /**
     * The one loaded interstitial, or null when none is ready, loading failed or it has just been
     * shown.
     */
    private InterstitialAd mInterstitialAd;

    public CameraFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment CameraFragment.
     */
    public static CameraFragment newInstance(String param1, String param2) {
        // Arguments go through a Bundle so the framework can restore them when it recreates the
        // fragment with the empty constructor.
        CameraFragment fragment = new CameraFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Null when the fragment was built with the constructor instead of newInstance.
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_camera, container, false);

        // Ad loading only starts once the Mobile Ads SDK reports that initialization is done.
        MobileAds.initialize(getContext(), new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
                createPersonalizedAd();
            }
        });

        cameraImageView = view.findViewById(R.id.addImage);

        mStorageRef = FirebaseStorage.getInstance().getReference();
        mDatabase = FirebaseDatabase.getInstance();
        mReference = mDatabase.getReference("dogs");

        recyclerView = view.findViewById(R.id.results_recycler_view);

        // This fragment is the adapter's listener, so a row tap arrives in onContactSelected.
        mAdapter = new ResultAdapter(requireActivity().getApplicationContext(), resultList, this);

        LinearLayoutManager mLayoutManager = new LinearLayoutManager(requireActivity().getApplicationContext());
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(mAdapter);

        progressDialog = new ProgressDialog(getContext());
        progressDialog.setMessage("Analyzing, please wait!");
        // The dialog can't be cancelled by the user. It closes when labeling returns no labels or
        // fails, when a database read ends, or when the crop can't be read.
        progressDialog.setCancelable(false);

        cameraImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With a loaded ad, the source dialog opens only after the ad closes or fails to
                // show; without one it opens at once.
                if (mInterstitialAd != null) {
                    mInterstitialAd.show(requireActivity());
                    // This replaces the callback set in createInterstitialAd, so it also clears
                    // mInterstitialAd and loads the next ad.
                    mInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                        @Override
                        public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
                            // A failed show still leads to the chooser, so the user is never stuck
                            // behind an ad.
                            imageSourceChooser();
                        }

                        @Override
                        public void onAdDismissedFullScreenContent() {
                            // Starts loading the next ad before the chooser opens, so one may be
                            // ready for the results screen.
                            createPersonalizedAd();
                            imageSourceChooser();
                        }

                        @Override
                        public void onAdImpression() {
                            super.onAdImpression();
                        }

                        @Override
                        public void onAdShowedFullScreenContent() {
                            mInterstitialAd = null;
                        }
                    });

                } else {
                    imageSourceChooser();
                }
            }
        });

        return view;
    }

    /**
     * The two row views are looked up only after setContentView and show, because findViewById on
     * the dialog needs its content set.
     */
    private void imageSourceChooser() {
        imageSourceDialog = new Dialog(requireActivity());
        imageSourceDialog.setContentView(R.layout.image_source_dialog);
        imageSourceDialog.setCancelable(true);

        // The transparent window background removes the default dialog frame, so only the layout's
        // own drawing shows.
        imageSourceDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        imageSourceDialog.show();

        LinearLayout cameraLayout = imageSourceDialog.findViewById(R.id.cameraLinearLayout);
        LinearLayout galleryLayout = imageSourceDialog.findViewById(R.id.galleryLinearLayout);

        cameraLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is closed before launching so it isn't left on screen when the user
                // returns.
                imageSourceDialog.dismiss();
                startCameraIntent();
            }
        });

        galleryLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                imageSourceDialog.dismiss();
                startGalleryIntent();
            }
        });
    }

    private void startGalleryIntent() {
        Intent pickIntent = new Intent()
                .setAction(Intent.ACTION_GET_CONTENT)
                .setType("image/*");
        startActivityForResult(pickIntent, GALLERY_CODE);
    }

    /**
     * The camera app gets a FileProvider content URI rather than a file path, and the authority
     * string must match the app's declared FileProvider authority. If the temp file can't be
     * created, no intent starts and only a stack trace is printed.
     */
    private void startCameraIntent() {
        try {
            Intent imageCaptureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            photoFile = getPhotoFile(FILE_NAME);
            Uri photoUri = FileProvider.getUriForFile(requireActivity(),
                    "tech.bramelin.dogbreedidentifier.fileprovider", photoFile);
            imageCaptureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
            startActivityForResult(imageCaptureIntent, REQ_CODE);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private File getPhotoFile(String file_name) throws IOException {
        // Uses the app-specific external Pictures directory, which needs no storage permission.
        return File.createTempFile(file_name, ".jpg", requireActivity().getExternalFilesDir(Environment.DIRECTORY_PICTURES));
    }

    /**
     * The crop is fixed to a 1:1 ratio and written to cache/image.jpg, whatever the source was.
     */
    private void startCropActivity(@NonNull Uri sourceUri) {
        String destinationFileName = IMAGE_NAME;
        destinationFileName += ".jpg";

        UCrop uCrop = UCrop.of(sourceUri, Uri.fromFile(new File(requireActivity().getCacheDir(), destinationFileName)));

        uCrop.withAspectRatio(1, 1);
        uCrop.withOptions(options());
        // Passing this fragment routes the crop result to this fragment's onActivityResult, where
        // the UCrop.REQUEST_CROP branch handles it.
        uCrop.start(requireActivity(), this);
    }

    /**
     * Freestyle cropping is off, so the user can't change the 1:1 ratio set in startCropActivity;
     * output is JPEG with a 5x5 guide grid.
     */
    private UCrop.Options options() {
        UCrop.Options options = new UCrop.Options();
        options.setCompressionFormat(Bitmap.CompressFormat.JPEG);
        options.setFreeStyleCropEnabled(false);
        options.setToolbarTitle("Fruitable Image Cropper");
        options.setHideBottomControls(false);
        options.setCropGridColumnCount(5);
        options.setCropGridRowCount(5);
        options.setStatusBarColor(getResources().getColor(R.color.browser_actions_bg_grey));
        options.setToolbarColor(getResources().getColor(R.color.browser_actions_bg_grey));
        return options;
    }

    /**
     * All handling runs on a new background thread, and UI work is posted back with runOnUiThread.
     * Three request codes are handled: camera and gallery both feed startCropActivity, and
     * UCrop.REQUEST_CROP feeds the labeler. A result other than RESULT_OK does nothing in any
     * branch. For example, a camera shot with RESULT_OK crops photoFile, and the crop result then
     * arrives here a second time under REQUEST_CROP.
     */
    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                if (REQ_CODE == requestCode) {
                    if (resultCode == Activity.RESULT_OK) {
                        if (photoFile != null) {
                            startCropActivity(Uri.fromFile(photoFile));

                        } else {
                            requireActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(requireActivity(), "Could not crop image!", Toast.LENGTH_LONG).show();
                                }
                            });
                        }
                    }
                }
                if (requestCode == GALLERY_CODE) {
                    if (resultCode == Activity.RESULT_OK) {
                        // For ACTION_GET_CONTENT the picked image's URI is the intent data; a null
                        // URI shows the toast instead of cropping.
                        Uri galleryUri = data.getData();
                        if (galleryUri != null) {
                            startCropActivity(galleryUri);

                        } else {
                            requireActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(requireActivity(), "Could not crop image!", Toast.LENGTH_LONG).show();
                                }
                            });

                        }
                    }
                }
                if (requestCode == UCrop.REQUEST_CROP) {
                    if (resultCode == Activity.RESULT_OK) {
                        // UCrop.getOutput reads the destination URI from the returned intent, i.e.
                        // the cache/image.jpg set in startCropActivity.
                        resultUri = UCrop.getOutput(data);
                        // The preview and progress dialog are posted to the UI thread because this
                        // code runs on the background thread.
                        requireActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                cameraImageView.setImageURI(resultUri);
                                progressDialog.show();
                            }
                        });

                        try {
                            // The model and labeler are rebuilt from the asset
                            // "model/model.tflite" on every crop, closing the previous labeler.
                            localModel = new LocalModel.Builder().setAssetFilePath("model/model.tflite").build();
                            // A threshold of 0.01 keeps any label scored at 1% or more, capped at
                            // 8 labels; for scores 0.62, 0.2 and 0.005, only the first two come
                            // back.
                            customImageLabelerOptions = new CustomImageLabelerOptions.Builder(localModel)
                                    .setConfidenceThreshold(0.01f)
                                    .setMaxResultCount(8)
                                    .build();
                            if (labeler != null) labeler.close();
                            labeler = ImageLabeling.getClient(customImageLabelerOptions);
                            // Reads the cropped file through the content resolver; an IOException
                            // here jumps to the catch at the end, which closes the dialog.
                            InputImage image = InputImage.fromFilePath(requireActivity(), resultUri);
                            // Labeling runs asynchronously; exactly one of the success or failure
                            // listeners below closes the progress dialog or starts the reads that
                            // close it.
                            labeler.process(image)
                                    .addOnSuccessListener(new OnSuccessListener<List<ImageLabel>>() {
                                        @Override
                                        public void onSuccess(final List<ImageLabel> imageLabels) {
                                            // With no labels there is nothing to look up, so the
                                            // dialog is closed here and the toast reads "Total
                                            // Results: 0".
                                            if (imageLabels.size() == 0) {
                                                progressDialog.dismiss();
                                                getActivity().runOnUiThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        Toast.makeText(getActivity().getApplicationContext(), "Total Results: " + imageLabels.size(), Toast.LENGTH_LONG).show();
                                                    }
                                                });
                                            } else {
                                                //when result exists
                                                int i = 0;
                                                for (ImageLabel label : imageLabels) {
                                                    final String title = label.getText();
                                                    final float confidence = label.getConfidence();

                                                    if (i == 0) {
                                                        //show the most confident result (0th index)
                                                        Bitmap bitmap = null;
                                                        Bitmap scaledBitmap = null;
                                                        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();

                                                        try {
                                                            // Decodes the cropped file and scales it to 672x672
                                                            // without filtering; this scaled copy is what gets
                                                            // uploaded and later passed to ResultsActivity.
                                                            bitmap = MediaStore.Images.Media.getBitmap(getActivity().getApplicationContext().getContentResolver(), resultUri);
                                                            scaledBitmap = Bitmap.createScaledBitmap(bitmap, 672, 672, false);
                                                            capturedBitmap = scaledBitmap;
                                                        } catch (IOException e) {
                                                            e.printStackTrace();
                                                        }

                                                        // Quality 100 JPEG bytes of the scaled image become
                                                        // the upload payload.
                                                        scaledBitmap.compress(Bitmap.CompressFormat.JPEG, 100, byteArrayOutputStream);

                                                        cameraImageView.setScaleType(ImageView.ScaleType.FIT_XY);
                                                        // The preview shows the full-size decoded crop
                                                        // stretched with FIT_XY, not the scaled copy.
                                                        cameraImageView.setImageBitmap(bitmap);

                                                        // For confidence 0.83 the object becomes
                                                        // "dogs_v1/<title>/confidence-0.83-time-<millis>.jpg";
                                                        // the timestamp keeps repeated uploads of one breed
                                                        // apart.
                                                        String mnemonic = "confidence-" + confidence + "-time-" + System.currentTimeMillis();
                                                        //add this to firebase
                                                        mStorageRef.child("dogs_v1/" + title + "/" + mnemonic + ".jpg").putBytes(byteArrayOutputStream.toByteArray())
                                                                .addOnSuccessListener(new OnSuccessListener<UploadTask.TaskSnapshot>() {
                                                                    @Override
                                                                    public void onSuccess(UploadTask.TaskSnapshot snapshot) {

                                                                    }
                                                                })
                                                                .addOnFailureListener(new OnFailureListener() {
                                                                    @Override
                                                                    public void onFailure(@NonNull Exception e) {

                                                                    }
                                                                });
                                                        i = 1;
                                                    }

                                                    // Drops the previous crop's entries before this
                                                    // pass's database reads add theirs.
                                                    resultList.clear();
                                                    // This reads dogs/<title> once and adds one entry.
                                                    // The label text must equal a child key under
                                                    // "dogs".
                                                    mReference.child(title)
                                                            .addListenerForSingleValueEvent(new ValueEventListener() {
                                                                @Override
                                                                public void onDataChange(@NonNull DataSnapshot snapshot) {
                                                                    // A missing "thumbnail" or "audio" child yields
                                                                    // null, which is passed into ResultModel as is.
                                                                    String thumbnailPath = snapshot.child("thumbnail").getValue(String.class);
                                                                    String audioPath = snapshot.child("audio").getValue(String.class);

                                                                    resultList.add(new ResultModel(title, thumbnailPath, audioPath, confidence));
                                                                    // Orders entries by the text form of their
                                                                    // confidence, higher first; for example "0.62" sorts
                                                                    // before "0.2" because '6' > '2'.
                                                                    Collections.sort(resultList, new Comparator<ResultModel>() {
                                                                        @Override
                                                                        public int compare(ResultModel o1, ResultModel o2) {
                                                                            String score1 = "" + o1.getConfidence();
                                                                            String score2 = "" + o2.getConfidence();
                                                                            return score2.compareTo(score1);
                                                                        }
                                                                    });
                                                                    // The dialog is dismissed after each completed read,
                                                                    // so the first reply hides it while later ones keep
                                                                    // adding rows.
                                                                    mAdapter.notifyDataSetChanged();
                                                                    progressDialog.dismiss();
                                                                }

                                                                @Override
                                                                public void onCancelled(@NonNull DatabaseError error) {
                                                                    progressDialog.dismiss();
                                                                    Toast.makeText(getActivity().getApplicationContext(), error.getMessage(), Toast.LENGTH_LONG).show();
                                                                }
                                                            });

                                                    // Nulling the field right after show means at most
                                                    // one ad appears per labeling pass, although this
                                                    // check runs for every label.
                                                    if (mInterstitialAd != null) {
                                                        mInterstitialAd.show(getActivity());
                                                        mInterstitialAd = null;
                                                    }
                                                }
                                            }
                                        }
                                    })
                                    .addOnFailureListener(new OnFailureListener() {
                                        @Override
                                        public void onFailure(@NonNull final Exception e) {
                                            // Labeling failures close the dialog and show the
                                            // exception text.
                                            getActivity().runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    progressDialog.dismiss();
                                                    Toast.makeText(getActivity().getApplicationContext(), e.toString(), Toast.LENGTH_LONG).show();
                                                }
                                            });
                                        }
                                    });

                        } catch (final IOException e) {
                            // Reached when the cropped file can't be opened as an InputImage.
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    progressDialog.dismiss();
                                    Toast.makeText(getActivity().getApplicationContext(), e.getMessage(), Toast.LENGTH_LONG).show();
                                }
                            });

                        }
                    }
                }
            }
        });

        thread.start();
    }


    /**
     * Shows a loaded ad, or starts loading one for next time, then opens ResultsActivity for the
     * tapped row. The image extra is capturedBitmap as a quality-50 JPEG. The confidence extra is
     * a whole percent cut down by the int cast, so 0.837 becomes "83". "location" is "results"
     * here and "lists" in ListFragment.
     */
    @Override
    public void onContactSelected(ResultModel resultModel) {
        if (mInterstitialAd != null) {
            mInterstitialAd.show(requireActivity());
        } else {
            createPersonalizedAd();
        }

        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        capturedBitmap.compress(Bitmap.CompressFormat.JPEG, 50, byteArrayOutputStream);
        byte[] byteArray = byteArrayOutputStream.toByteArray();

        Intent intent = new Intent(getActivity().getApplicationContext(), ResultsActivity.class);
        intent.putExtra("name", resultModel.getName());
        intent.putExtra("capturedImage", byteArray);
        intent.putExtra("confidence", "" + (int) (resultModel.getConfidence() * 100));
        intent.putExtra("audio", resultModel.getAudio());
        intent.putExtra("location", "results");
        startActivity(intent);
    }

    /**
     * Builds a default AdRequest and hands it to createInterstitialAd, which reuses it for every
     * reload.
     */
    private void createPersonalizedAd() {
        AdRequest adRequest = new AdRequest.Builder().build();
        createInterstitialAd(adRequest);
    }

    /**
     * On load, the ad is stored and given a callback that clears the field once shown and loads a
     * new ad on dismiss; a load failure leaves the field null. The click handler in onCreateView
     * replaces this callback with its own before showing.
     */
    private void createInterstitialAd(final AdRequest adRequest) {
        String adUnitId = "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX";
        InterstitialAd.load(getContext(), adUnitId, adRequest, new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                mInterstitialAd = interstitialAd;
                mInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                    @Override
                    public void onAdDismissedFullScreenContent() {
                        createInterstitialAd(adRequest);
                    }

                    @Override
                    public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
                    }

                    @Override
                    public void onAdShowedFullScreenContent() {
                        mInterstitialAd = null;
                    }
                });
            }

            @Override
            public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                mInterstitialAd = null;
            }
        });
    }
}
