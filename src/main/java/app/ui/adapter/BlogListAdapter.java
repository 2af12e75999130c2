/*
 * Lists blog entries as rows with an image and a title, and passes row taps with their position to
 * an optional listener. The list is kept by reference, so changes to it need an adapter
 * notification before rows update.
 */
package app.ui.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.fenririx.children.R;
import com.fenririx.children.entity.BlogBean;

import java.util.List;

public class BlogListAdapter extends RecyclerView.Adapter<BlogListAdapter.BlogViewHolder> {

    public List<BlogBean> blogs;
    public Activity activity;
    /**
     * Null until setOnItemClickListener runs; taps are ignored while it is null.
     */
    public OnItemClickListener listener = null;

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    public static class BlogViewHolder extends RecyclerView.ViewHolder {
        public TextView title;
        public ImageView image;

        public BlogViewHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.imageBlog);
            title = itemView.findViewById(R.id.itemTitle);
        }
    }

    public BlogListAdapter(Activity activity, List<BlogBean> blogs) {
        this.activity = activity;
        this.blogs = blogs;
    }

    @Override
    public BlogViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated against the parent without attaching, so the row gets RecyclerView layout
        // params.
        View view = LayoutInflater.from(activity).inflate(R.layout.list_item_blog, parent, false);
        return new BlogViewHolder(view);
    }

    @Override
    public void onBindViewHolder(BlogViewHolder holder, final int position) {
        final BlogBean blog = blogs.get(position);
        // The image from getRes is loaded on every bind with no empty check, so each reused row
        // gets a fresh request.
        Glide.with(activity).load(blog.getRes()).into(holder.image);
        holder.title.setText(blog.getTitle());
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
        return blogs.size();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }
}
