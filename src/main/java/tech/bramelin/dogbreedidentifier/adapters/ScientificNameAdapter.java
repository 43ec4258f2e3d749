/*
 * Shows a breed's classification facts as plain title-and-text rows, in the order of the list it
 * is given. No click handler is set on the rows here.
 */
package tech.bramelin.dogbreedidentifier.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import tech.bramelin.dogbreedidentifier.R;
import tech.bramelin.dogbreedidentifier.models.ClassificationModel;

/**
 * A breed's scientific classification: one row a fact, its title and its text
 */
public class ScientificNameAdapter extends RecyclerView.Adapter<ScientificNameAdapter.MyViewHolder> {
    private final Context context;
    private final List<ClassificationModel> factsList;
    private final ScientificNameAdapterListener listener;

    public ScientificNameAdapter(Context context, List<ClassificationModel> factsList, ScientificNameAdapterListener listener) {
        this.context = context;
        this.factsList = factsList;
        this.listener = listener;
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        final TextView title, desc;

        MyViewHolder(View view) {
            super(view);
            title = view.findViewById(R.id.title);
            desc = view.findViewById(R.id.desc);
        }
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflates with the context passed to the constructor rather than the parent's, so the row
        // takes that context's theme. The parent is still given so the row's layout parameters
        // apply, and false leaves the attaching to RecyclerView.
        return new MyViewHolder(LayoutInflater.from(context).inflate(R.layout.row_classification, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        // Each row binds straight from factsList by position, and the count comes from the same
        // list, so the two stay in step.
        ClassificationModel fact = factsList.get(position);
        holder.title.setText(fact.getTitle());
        holder.desc.setText(fact.getDesc());
    }

    @Override
    public int getItemCount() {
        return factsList.size();
    }

    public interface ScientificNameAdapterListener {
        void onContactSelected(ClassificationModel classificationModel);
    }
}
