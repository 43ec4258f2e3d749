/*
 * Shows breeds as rows of name and thumbnail, and narrows them by a name search. The fragment
 * hands in its list once. getFilter builds the matching subset, and publishResults swaps it into
 * animalListFiltered. Binding, the item count and taps all read animalListFiltered, so a row's
 * position indexes what is on screen. A tap passes that row's breed to the listener.
 */
package tech.bramelin.dogbreedidentifier.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import tech.bramelin.dogbreedidentifier.R;
import tech.bramelin.dogbreedidentifier.models.AnimalListModel;

/**
 * Every breed of the database, filtered by name from the search view
 */
public class CompleteListAdapter extends RecyclerView.Adapter<CompleteListAdapter.MyViewHolder> implements Filterable {
    private final Context context;
    /**
     * This list is never replaced: every query filters the full list, so widening a search brings
     * back rows that an earlier query removed.
     */
    private final List<AnimalListModel> animalList;
    /** The rows shown: the fragment's own list while no query is set, else the matches. */
    private List<AnimalListModel> animalListFiltered;
    private final GalleryAdapterListener listener;

    public CompleteListAdapter(Context context, List<AnimalListModel> animalList, GalleryAdapterListener listener) {
        this.context = context;
        this.animalList = animalList;
        this.animalListFiltered = animalList;
        this.listener = listener;
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        final TextView name;
        final ImageView thumbnail;

        MyViewHolder(View view) {
            super(view);
            name = view.findViewById(R.id.name);
            thumbnail = view.findViewById(R.id.thumbnail);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reads the filtered list, not the full one, so after a search the tapped
                    // row's breed is returned rather than the breed at the same index of the full
                    // list.
                    listener.onContactSelected(animalListFiltered.get(getAdapterPosition()));
                }
            });
        }
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new MyViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.row_animal, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        AnimalListModel animal = animalListFiltered.get(position);
        holder.name.setText(animal.getName());
        // The same placeholder shows while the thumbnail loads and if the load fails, so a
        // recycled row does not keep an earlier breed's picture.
        Glide.with(context)
                .load(animal.getThumbnail())
                .placeholder(R.drawable.animal_list_placeholder)
                .error(R.drawable.animal_list_placeholder)
                .into(holder.thumbnail);
    }

    @Override
    public int getItemCount() {
        return animalListFiltered.size();
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                // A null query counts as empty. Lowering both sides with Locale.ROOT makes the
                // match ignore case and not depend on the device language. For example, "BEA"
                // becomes "bea" and matches "Beagle".
                String query = constraint == null ? "" : constraint.toString().toLowerCase(Locale.ROOT);
                // With an empty query, the full list object itself is published, not a copy.
                List<AnimalListModel> filtered = animalList;
                if (!query.isEmpty()) {
                    filtered = new ArrayList<>();
                    for (AnimalListModel animal : animalList) {
                        if (animal.getName().toLowerCase(Locale.ROOT).contains(query)) {
                            filtered.add(animal);
                        }
                    }
                }
                FilterResults results = new FilterResults();
                results.values = filtered;
                return results;
            }

            @Override
            @SuppressWarnings("unchecked")
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // Runs on the main thread after performFiltering, so the list swap and the full
                // refresh happen where the RecyclerView reads the list.
                animalListFiltered = (List<AnimalListModel>) results.values;
                notifyDataSetChanged();
            }
        };
    }

    public interface GalleryAdapterListener {
        void onContactSelected(AnimalListModel animalListModel);
    }
}
