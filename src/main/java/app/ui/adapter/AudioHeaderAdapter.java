/*
 * Shows the first items of an audio list, up to three, as header cards with an image, name and
 * short name. Taps go to an optional listener along with their position. The list is kept by
 * reference, so a caller that changes it must notify the adapter for the cards to follow.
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

public class AudioHeaderAdapter extends RecyclerView.Adapter<AudioHeaderAdapter.HeaderViewHolder> {

    public List<AudioBean> audios;
    public Activity activity;
    /**
     * Stays null until setOnItemClickListener runs; taps are ignored meanwhile.
     */
    public OnItemClickListener listener = null;

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    public static class HeaderViewHolder extends RecyclerView.ViewHolder {
        public TextView name;
        public TextView shortName;
        public ImageView image;

        public HeaderViewHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.image);
            name = itemView.findViewById(R.id.itemTitle);
            shortName = itemView.findViewById(R.id.shortName);
        }
    }

    public AudioHeaderAdapter(Activity activity, List<AudioBean> audios) {
        this.activity = activity;
        this.audios = audios;
    }

    @Override
    public HeaderViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating with the parent but not attaching gives the card the RecyclerView's layout
        // params; the RecyclerView attaches it itself.
        View view = LayoutInflater.from(activity).inflate(R.layout.header, parent, false);
        return new HeaderViewHolder(view);
    }

    @Override
    public void onBindViewHolder(HeaderViewHolder holder, final int position) {
        // Glide loads only for a non-empty image URL; otherwise the image view is left as it was.
        if (!TextUtils.isEmpty(audios.get(position).getImg())) {
            Glide.with(activity).load(audios.get(position).getImg()).into(holder.image);
        }
        holder.name.setText(audios.get(position).getName());
        holder.shortName.setText(audios.get(position).getShortName());
        // The click handler keeps the position from this bind and reads the listener field at tap
        // time.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemClick(v, position);
                }
            }
        });
    }

    /**
     * At most three cards; a shorter list gives one card per item.
     */
    @Override
    public int getItemCount() {
        return Math.min(3, audios.size());
    }

    /**
     * Works before or after binding, since each tap reads this field anew.
     */
    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }
}
