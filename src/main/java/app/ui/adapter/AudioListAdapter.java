/*
 * Shows every item of an audio list as a row with a thumbnail and its short name, and passes row
 * taps with their position to an optional listener. The list is kept by reference, so the adapter
 * must be notified after the caller changes it.
 */
package app.ui.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.fenririx.children.R;
import com.fenririx.children.entity.AudioBean;

import java.util.List;

public class AudioListAdapter extends RecyclerView.Adapter<AudioListAdapter.AudioViewHolder> {

    public List<AudioBean> audioList;
    public Activity activity;
    /**
     * Null until setOnItemClickListener runs; taps are ignored while it is null.
     */
    public OnItemClickListener listener = null;

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    public static class AudioViewHolder extends RecyclerView.ViewHolder {
        public TextView title;
        public ImageView image;

        public AudioViewHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.image);
            // The title field is bound to the shortName view, and only the short name is shown.
            title = itemView.findViewById(R.id.shortName);
        }
    }

    public AudioListAdapter(Activity activity, List<AudioBean> audioList) {
        this.activity = activity;
        this.audioList = audioList;
    }

    @Override
    public AudioViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated against the parent without attaching, so the row gets RecyclerView layout
        // params.
        View view = LayoutInflater.from(activity).inflate(R.layout.list_item_audio, parent, false);
        return new AudioViewHolder(view);
    }

    @Override
    public void onBindViewHolder(AudioViewHolder holder, final int position) {
        // Glide is asked to load only when an image URL is present; otherwise the recycled row's
        // image is cleared.
        if (!TextUtils.isEmpty(audioList.get(position).getImg())) {
            Glide.with(activity).load(audioList.get(position).getImg()).into(holder.image);
        } else {
            Glide.with(activity).clear(holder.image);
        }
        holder.title.setText(audioList.get(position).getShortName());
        // The handler keeps the bind-time position and looks up the listener when tapped.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemClick(v, position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // Counts the whole list; an empty list shows no rows.
        return audioList.size();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }
}
