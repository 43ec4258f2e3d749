/*
 * Lists the labels found for a photo. Each row shows the breed name, its confidence as a whole
 * percent and its thumbnail, and a tap hands the row's ResultModel to the listener. The list is
 * shown as given, with no filtering or reordering here.
 */
package tech.bramelin.dogbreedidentifier.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import java.util.List;

import tech.bramelin.dogbreedidentifier.R;
import tech.bramelin.dogbreedidentifier.models.ResultModel;

/**
 * The labels of an analysed photo: breed name, confidence in percent and database thumbnail
 */
public class ResultAdapter extends RecyclerView.Adapter<ResultAdapter.MyViewHolder> {
    private final Context context;
    private final List<ResultModel> resultList;
    private final RecipeAdapterListener listener;

    public ResultAdapter(Context context, List<ResultModel> resultList, RecipeAdapterListener listener) {
        this.context = context;
        this.resultList = resultList;
        this.listener = listener;
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        final TextView name, confidence;
        final ImageView thumbnail;

        MyViewHolder(View view) {
            super(view);
            name = view.findViewById(R.id.name);
            confidence = view.findViewById(R.id.confidence);
            thumbnail = view.findViewById(R.id.thumbnail);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // getAdapterPosition maps the tapped holder to its index in resultList, so the
                    // listener gets the model that this row was bound from.
                    listener.onContactSelected(resultList.get(getAdapterPosition()));
                }
            });
        }
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflating against the parent with attachToRoot false lets the row keep its layout
        // parameters, while RecyclerView does the attaching.
        return new MyViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.row_result, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        ResultModel result = resultList.get(position);
        holder.name.setText(result.getName());
        // Confidence is a fraction. It is scaled by 100 and truncated, not rounded, so 0.876 shows
        // as 87%.
        holder.confidence.setText((int) (result.getConfidence() * 100) + "%");
        // One placeholder covers both loading and a failed load.
        Glide.with(context)
                .load(result.getThumbnail())
                .placeholder(R.drawable.animal_list_placeholder)
                .error(R.drawable.animal_list_placeholder)
                .into(holder.thumbnail);
    }

    @Override
    public int getItemCount() {
        return resultList.size();
    }

    public interface RecipeAdapterListener {
        void onContactSelected(ResultModel resultModel);
    }
}
