/*
 * Supplies a ViewPager with an endless banner of images given as resource ids: the page count is
 * Integer.MAX_VALUE and each position wraps onto the list with a modulo. A tap opens
 * WebViewActivity with a page address and title in extras, chosen by whether the pager position is
 * even or odd.
 */
package app.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

import com.bumptech.glide.Glide;
import com.fenririx.children.R;
import com.fenririx.children.ui.activity.WebViewActivity;

import java.util.List;

public class BannerPagerAdapter extends PagerAdapter {

    public Context context;
    public List<Integer> images;

    public BannerPagerAdapter(Context context, List<Integer> images) {
        this.context = context;
        this.images = images;
    }

    @Override
    public int getCount() {
        return Integer.MAX_VALUE;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }


    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        View view = LayoutInflater.from(context).inflate(R.layout.viewpager, container, false);
        ImageView imageView = view.findViewById(R.id.bannerImage);
        // Example: with 3 images, position 7 shows image 1. An empty list makes this modulo throw
        // ArithmeticException, so at least one image is required.
        final int index = position % images.size();
        Glide.with(context).load(images.get(index)).into(imageView);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, WebViewActivity.class);
                // Parity uses the raw position, so with 3 images positions 0 and 3 show one image
                // but open different pages.
                String httpUrl = (position%2 == 0) ? "https://www.kidsapp.example/ebook.html"
                        : "https://www.kidsapp.example/blog/chinese-alphabet.html";
                String titleName = (position%2 == 0) ? "Mandarin E-book" : "Chinese Pinyin Alphabet";
                intent.putExtra("httpUrl", httpUrl);
                intent.putExtra("titleName", titleName);
                context.startActivity(intent);
            }
        });
        // PagerAdapter needs the page added to the container here; the pager only tracks the
        // returned object.
        container.addView(view);
        return view;
    }

}
