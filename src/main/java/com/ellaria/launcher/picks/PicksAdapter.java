package com.ellaria.launcher.picks;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageRequest;
import com.zalrara.pluto.ads.NativeAdAgent;
import com.ellaria.launcher.R;
import com.zendanex.adsdk.AppUtils;
import com.zendanex.adsdk.nativeads.NativeAd;

import java.util.List;

/**
 * The picks app list adapter
 */
public final class PicksAdapter extends BaseAdapter {

    /**
     * Context
     */
    private Context context;

    /**
     * Request queue
     */
    private RequestQueue requestQueue;

    /**
     * Swift picks app list
     */
    private List<NativeAd> apps;

    /**
     * Font typeface
     */
    private Typeface typeface = null;

    /**
     * @param context The context
     * @param typeface The font typeface
     */
    public PicksAdapter(Context context, Typeface typeface) {
        this.context = context;
        this.typeface = typeface;
        requestQueue = AppUtils.getRequestQueue(context);
    }

    /**
     * Set the picks apps
     *
     * @param apps The picks apps
     */
    public final void setApps(List<NativeAd> apps) {
        this.apps = apps;
        notifyDataSetChanged();
    }

    @Override
    public final int getCount() {
        // Returns 0 until setApps gets a non-null list, so getView, which reads apps without a
        // null check, is never asked for a row before then.
        return apps != null ? apps.size() : 0;
    }

    @Override
    public final Object getItem(int position) {
        // Returns the position boxed as an Integer, not the NativeAd; callers wanting the ad must
        // read the list themselves.
        return position;
    }

    @Override
    public final long getItemId(int position) {
        return position;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        // View holder
        ViewHolder holder;

        // Get the app of the current list item
        final NativeAd app = apps.get(position);

        // A row view is inflated only when no recycled view is offered, and the holder goes into
        // its tag so reuse skips the lookups. The impression is tracked only in this branch, so
        // rows drawn into recycled views are not tracked.
        if (convertView == null) {
            // Initialize the View holder
            holder = new ViewHolder();

            // Initialize the list item view
            convertView = View.inflate(context, com.android.launcher3.R.layout.picks_row, null);
            holder.icon = convertView.findViewById(R.id.app_icon);
            holder.title = convertView.findViewById(R.id.app_title);
            holder.subtitle = convertView.findViewById(R.id.app_subtitle);
            holder.statusIcon = convertView.findViewById(R.id.app_status_icon);
            holder.progress = convertView.findViewById(R.id.progress);

            convertView.setTag(holder);

            // Track the impression event
            NativeAdAgent.trackImpression(app);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Initialize the view holder
        holder.progress.setVisibility(View.GONE);
        // Recycled rows may still show the progress bar from an earlier click, so the default
        // state is restored on every bind.
        holder.statusIcon.setVisibility(View.VISIBLE);
        if (typeface != null) {
            holder.title.setTypeface(typeface);
            holder.subtitle.setTypeface(typeface);
        }

        // Update the install/uninstall status
        if (AppUtils.isPackageInstalled(context, app.getPackageName())) {
            // Both branches set an image because a recycled row keeps whatever icon it showed
            // before.
            holder.statusIcon.setImageResource(com.android.launcher3.R.drawable.picks_row_installed);
        } else {
            holder.statusIcon.setImageResource(com.android.launcher3.R.drawable.picks_row_not_installed);
        }

        // Update the title and the subtitle
        holder.title.setText(app.getTitle());
        holder.subtitle.setText(app.getDescription());

        // Set the item's click listener
        convertView.setOnClickListener(new PicksItemClickListener(app, holder));

        // Update the app icon
        String iconUrl = app.getIconUrl();
        // The URL tag lets ImageLoadListener drop a late response meant for an earlier ad bound to
        // this same recycled row.
        holder.icon.setTag(iconUrl);
        ImageLoadListener imageListener = new ImageLoadListener(holder, iconUrl);
        // RGB_565 takes 2 bytes per pixel and has no alpha, e.g. a 96x96 icon uses 18432 bytes
        // instead of 36864 with ARGB_8888.
        Bitmap.Config config = Bitmap.Config.RGB_565;
        new NoOpCache();
        ImageRequest request = new ImageRequest(iconUrl,
                imageListener, 0, 0, config, null);

        // A request is queued on every bind, even when the same row is redrawn; the old bitmap
        // stays visible until the response arrives.
        requestQueue.add(request);

        return convertView;
    }
}
