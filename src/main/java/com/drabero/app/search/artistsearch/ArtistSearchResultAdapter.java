/*
 * Fills the rows of a person search result list with each person's photo, name, job titles and
 * intro. BaseAdapter asks onCreateViewHolder for item rows, which inflates the row layout and
 * binds its views. It asks getViewHolder for other views, which wraps them in a holder with no
 * bound fields. onBind then casts the holder and the list element at the given position and fills
 * the row from that bean.
 */
package com.drabero.app.search.artistsearch;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.drabero.app.R;
import com.drabero.app.common.bean.PersonSeachBean;
import com.drabero.app.common.widgets.recyclerview.BaseAdapter;
import com.drabero.app.utils.ImageUtils;
import com.drabero.app.utils.JsonUtils;

import java.util.List;

public class ArtistSearchResultAdapter extends BaseAdapter {

    static class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.result_img)
        ImageView mResultImg;
        @BindView(R.id.result_name)
        TextView mResultName;
        @BindView(R.id.result_job)
        TextView mResultJob;
        @BindView(R.id.result_desc)
        TextView mResultDesc;

        /**
         * isItem decides whether the four view fields get bound; a holder built with false keeps
         * them null, so it cannot be filled by onBind.
         */
        ViewHolder(View view, boolean isItem) {
            super(view);
            if (isItem) {
                ButterKnife.bind(this, view);
            }
        }
    }

    /**
     * Kept for building the photo URL and loading the image in onBind.
     */
    private Context context;

    public ArtistSearchResultAdapter(Context context) {
        this.context = context;
    }

    @Override
    public RecyclerView.ViewHolder getViewHolder(View view) {
        return new ViewHolder(view, false);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType, boolean isItem) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_peopleresult, null);
        return new ViewHolder(view, true);
    }

    @Override
    public void onBind(RecyclerView.ViewHolder viewHolder, int position, boolean isItem, List data) {
        ViewHolder holder = (ViewHolder) viewHolder;
        PersonSeachBean result = (PersonSeachBean) data.get(position);
        holder.mResultDesc.setText(result.getIntro());
        holder.mResultName.setText(result.getName());

        // The position value is a JSON array of strings, joined with 、 and no separator after the
        // last item; for example ["actor","singer"] becomes "actor、singer". An empty array hides
        // the job line instead.
        List<String> array = JsonUtils.parseArray(result.getArtist_position(), String.class);
        if (array.size() == 0) {
            holder.mResultJob.setVisibility(View.GONE);
        } else {
            StringBuilder jobs = new StringBuilder();
            for (int i = 0; i < array.size(); i++) {
                String job = array.get(i);
                jobs.append(job);
                if (i != array.size() - 1) {
                    jobs.append("、");
                }
            }
            holder.mResultJob.setText(jobs.toString());
            // Visibility is set on both branches because a recycled holder may still be hidden
            // from an earlier row with no jobs.
            holder.mResultJob.setVisibility(View.VISIBLE);
        }
        // The photo URL goes through appendQiniuImgUrl with 68 and 87 before loading, and
        // placeholder_head is given as the placeholder drawable.
        ImageUtils.loadImg(context, ImageUtils.appendQiniuImgUrl(context, result.getPhoto(), 68, 87), holder.mResultImg, R.drawable.placeholder_head);
    }


}
