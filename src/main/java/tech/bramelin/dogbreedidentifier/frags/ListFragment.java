/*
 * Shows every child of the Realtime Database node "dogs" as a searchable list, where each child's
 * key is the breed name and its thumbnail, rank, cover and desc fill an AnimalListModel. A value
 * listener rebuilds the list on each change and is removed in onDestroyView. Search text is passed
 * to the adapter's filter. Tapping a row opens ResultsActivity with the app launcher icon as the
 * image and confidence "100".
 */
package tech.bramelin.dogbreedidentifier.frags;

import android.app.ProgressDialog;
import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SearchView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

import tech.bramelin.dogbreedidentifier.R;
import tech.bramelin.dogbreedidentifier.ResultsActivity;
import tech.bramelin.dogbreedidentifier.adapters.CompleteListAdapter;
import tech.bramelin.dogbreedidentifier.models.AnimalListModel;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link ListFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class ListFragment extends Fragment implements CompleteListAdapter.GalleryAdapterListener {
    // the fragment initialization parameters, e.g. ARG_ITEM_NUMBER
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String mParam1;
    private String mParam2;

    /**
     * Filled with the decoded launcher icon on each row tap, only to be sent as the image extra.
     */
    Bitmap capturedBitmap;

    ProgressDialog progressDialog;

    private RecyclerView recyclerView;
    private CompleteListAdapter mAdapter;
    /**
     * Shared with CompleteListAdapter, so it is cleared and refilled in place rather than
     * replaced.
     */
    private List<AnimalListModel> animalListModels = new ArrayList<>();

    FirebaseDatabase mDatabase;
    DatabaseReference mReference;
    /**
     * Kept so the same listener instance can be detached in onDestroyView.
     */
    ValueEventListener listListener;

    SearchView searchList;

    public ListFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment ListFragment.
     */
    public static ListFragment newInstance(String param1, String param2) {
        // Arguments go through a Bundle so they survive the framework recreating the fragment.
        ListFragment fragment = new ListFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Null when the fragment was created with the plain constructor.
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_list, container, false);

        mDatabase = FirebaseDatabase.getInstance();
        mReference = mDatabase.getReference("dogs");

        recyclerView = view.findViewById(R.id.recycler_view);
        progressDialog = new ProgressDialog(getContext());
        progressDialog.setMessage("Loading, please wait!");
        progressDialog.setCancelable(false);
        // The dialog is shown before the listener is attached and is dismissed in onDataChange or
        // onCancelled.
        progressDialog.show();

        // This fragment is the adapter's listener, so row taps arrive in onContactSelected.
        mAdapter = new CompleteListAdapter(requireActivity().getApplicationContext(), animalListModels, this);

        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity().getApplicationContext());
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.addItemDecoration(new DividerItemDecoration(requireActivity().getApplicationContext(), DividerItemDecoration.VERTICAL));
        recyclerView.setAdapter(mAdapter);

        searchList = view.findViewById(R.id.searchList);
        // Searchable configuration comes from the hosting activity's component.
        SearchManager searchManager = (SearchManager) getActivity().getSystemService(Context.SEARCH_SERVICE);
        searchList.setSearchableInfo(searchManager.getSearchableInfo(getActivity().getComponentName()));
        // Integer.MAX_VALUE lets the search view expand to the full available width.
        searchList.setMaxWidth(Integer.MAX_VALUE);
        searchList.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Filters on submit and on every keystroke; returning false leaves the
                // SearchView's default handling in place.
                mAdapter.getFilter().filter(query);
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                mAdapter.getFilter().filter(newText);
                return false;
            }
        });

        // This listener stays attached until onDestroyView. Every change under "dogs" rebuilds the
        // list from scratch, which is why it is cleared first.
        listListener = mReference.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                animalListModels.clear();
                for (DataSnapshot dataSnapshot : snapshot.getChildren()) {
                    String name = dataSnapshot.getKey();
                    String thumbnailPath = dataSnapshot.child("thumbnail").getValue(String.class);
                    // A breed without a "rank" gets null.
                    Integer rank = dataSnapshot.child("rank").getValue(Integer.class);
                    String coverPath = dataSnapshot.child("cover").getValue(String.class);
                    String desc = dataSnapshot.child("desc").getValue(String.class);
                    // The audio entry is the fixed string "audio" rather than a value read from
                    // the snapshot.
                    String audioPoint = "audio";

                    animalListModels.add(new AnimalListModel(name, thumbnailPath, rank, coverPath, desc, audioPoint));
                    // Called once per child, so the view is refreshed as each breed is added.
                    mAdapter.notifyDataSetChanged();
                }
                progressDialog.dismiss();
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {
                progressDialog.dismiss();
                Toast.makeText(requireActivity().getApplicationContext(), error.getMessage(), Toast.LENGTH_LONG).show();
            }
        });
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Without this, the listener would keep firing and touching the adapter and dialog after
        // the view is gone.
        mReference.removeEventListener(listListener);
    }

    @Override
    public void onContactSelected(AnimalListModel animalListModel) {
        // No photo exists here, so the launcher icon is sent in its place; PNG is lossless, so the
        // 100 quality has no effect.
        capturedBitmap = BitmapFactory.decodeResource(getContext().getResources(), R.mipmap.ic_launcher);
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        capturedBitmap.compress(Bitmap.CompressFormat.PNG, 100, byteArrayOutputStream);
        byte[] byteArray = byteArrayOutputStream.toByteArray();

        Intent intent = new Intent(requireActivity().getApplicationContext(), ResultsActivity.class);
        intent.putExtra("name", animalListModel.getName());
        intent.putExtra("capturedImage", byteArray);
        // The confidence is fixed at "100", and unlike CameraFragment no "audio" extra is sent.
        intent.putExtra("confidence", "100");
        intent.putExtra("location", "lists");
        startActivity(intent);
    }
}
