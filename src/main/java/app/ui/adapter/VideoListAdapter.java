/*
 * Shows each video item as a row with its name and a thumbnail, and passes row taps with their
 * position to an optional listener. The list is kept by reference, and every bind rewrites all a
 * row shows because RecyclerView hands back reused holders.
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
import com.fenririx.children.entity.VideoBean;

import java.util.List;

public class VideoListAdapter extends RecyclerView.Adapter<VideoListAdapter.VideoViewHolder> {
    public List<VideoBean>videos;
    public Activity activity;
    /**
     * Null until setOnItemClickListener runs; taps are ignored while it is null.
     */
    public OnItemClickListener listener = null;

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }
    public static class VideoViewHolder extends RecyclerView.ViewHolder {
        public TextView title;
        public ImageView image;
        public VideoViewHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.videoName);
            image = itemView.findViewById(R.id.imageVideo);
        }
    }


    public VideoListAdapter(Activity activity, List<VideoBean>videos) {
        this.activity = activity;
        this.videos = videos;
    }


    @Override
    public VideoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated against the parent without attaching, so the row gets RecyclerView layout
        // params.
        View view = LayoutInflater.from(activity).inflate(R.layout.list_item_video, parent, false);
        return new VideoViewHolder(view);
    }

    @Override
    public void onBindViewHolder(VideoViewHolder holder, final int position) {
        holder.title.setText(videos.get(position).getName());
        // The name is always set; the thumbnail loads only for a non-empty URL and is cleared
        // otherwise.
        if (!TextUtils.isEmpty(videos.get(position).getImg())) {
            Glide.with(activity).load(videos.get(position).getImg()).into(holder.image);
        } else {
            Glide.with(activity).clear(holder.image);
        }
        // The handler keeps the bind-time position and reads the listener when tapped.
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
        return videos.size();
    }

    /**
     * Can be set before or after rows bind, since each tap reads the field anew.
     */
    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }
}
