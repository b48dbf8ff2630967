/*
 * Feeds a RecyclerView with one mixed list of letter headers and artists. Each row's view type is
 * read from its bean's type. onCreateViewHolder picks the letter layout or the artist layout by
 * that type, and onBind fills the row according to which holder class it received. The list itself
 * is held by the base adapter and read back through getData.
 */
package com.drabero.app.artist.moreartist;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.drabero.app.R;
import com.drabero.app.common.bean.ArtistHeadListBean;
import com.drabero.app.common.widgets.recyclerview.BaseAdapter;
import com.drabero.app.utils.ImageUtils;

import java.util.List;

/**
 * 全部艺人：type 1 为字母分组标题，type 2 为艺人（头像和名字）
 */
public class MoreArtistAdapter extends BaseAdapter<ArtistHeadListBean> {

    /**
     * This is the only type tested. Every other value, including 2 for artists and the 0 returned
     * for positions outside the data, gets an artist row.
     */
    private static final int TYPE_LETTER = 1;

    /**
     * Kept for the image loader that onBind calls.
     */
    private Context mContext;

    public MoreArtistAdapter(Context context) {
        mContext = context;
    }

    public void setData(List<ArtistHeadListBean> list) {
        // Passes the list to the base adapter's addData; this class holds no list of its own.
        addData(list);
    }

    @Override
    public int getAdapterItemViewType(int position) {
        List<ArtistHeadListBean> data = getData();
        // Positions outside the data return 0. For example, with 5 items, position 5 gives 0,
        // which then builds an artist row.
        return position >= 0 && position < data.size() ? data.get(position).getType() : 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType, boolean isItem) {
        if (viewType == TYPE_LETTER) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_more_artist_letter, null);
            return new LetterHolder(view);
        }
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_more_artist, null);
        return new ArtistHolder(view);
    }

    @Override
    public void onBind(RecyclerView.ViewHolder holder, int realPosition, boolean isItem, List<ArtistHeadListBean> data) {
        // realPosition is used directly as the index into data, the list the base adapter passes
        // in.
        ArtistHeadListBean bean = data.get(realPosition);
        // The branch tests the holder's class rather than the view type, so the fill always
        // matches the layout that was actually inflated.
        if (holder instanceof LetterHolder) {
            ((LetterHolder) holder).letter.setText(bean.getName());
        } else {
            ArtistHolder artistHolder = (ArtistHolder) holder;
            artistHolder.name.setText(bean.getName());
            // Loads bean.getPhoto() as a circular image into the head view, with placeholder_head
            // passed as the placeholder.
            ImageUtils.loadCircleImg(mContext, bean.getPhoto(), artistHolder.head, R.drawable.placeholder_head);
        }
    }

    static class LetterHolder extends RecyclerView.ViewHolder {
        TextView letter;

        LetterHolder(View itemView) {
            super(itemView);
            letter = (TextView) itemView.findViewById(R.id.more_artist_letter);
        }
    }

    static class ArtistHolder extends RecyclerView.ViewHolder {
        ImageView head;
        TextView name;

        ArtistHolder(View itemView) {
            super(itemView);
            head = (ImageView) itemView.findViewById(R.id.more_artist_head);
            name = (TextView) itemView.findViewById(R.id.more_artist_name);
        }
    }
}
