/*
 * Feeds a RecyclerView with a mixed list of ArtEduBean rows: position 0 is always a banner
 * carousel, and every later row picks its layout from its bean's type code. onCreateViewHolder
 * inflates one layout per type, and onBindViewHolder fills each holder from the same mArrayList
 * entry. onAttachedToRecyclerView makes the banner, title and 101/102 rows take two grid spans.
 * Clicks on content rows reach onClick, which reads the position stored in the row's tag and
 * passes it to the supplied listener. A title row matching one fixed string also shows a spinner
 * and a search box whose button starts SearchResultAty.
 */
package com.drabero.app.education;

import android.content.Context;
import android.content.Intent;
import android.database.DataSetObserver;
import android.graphics.drawable.Drawable;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.jude.rollviewpager.adapter.StaticPagerAdapter;
import com.drabero.app.R;
import com.drabero.app.live.inter.OnRecyclerViewItemClickListener;
import com.drabero.utils.ToolUtils;
import com.drabero.view.MyImageView;

import java.util.ArrayList;

public class ArtNewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener, AdapterView.OnItemSelectedListener {

    /**
     * These codes match the values ArtEduBean.getType() returns for rows 101 to 106;
     * VIEWPAGER_TYPE is never read from a bean and is forced for position 0 only.
     */
    private static final int VIEWPAGER_TYPE = 100;
    private static final int FIRST_TYPE = 101;
    private static final int SECOND_TYPE = 102;
    private static final int THIRD_TYPE = 103;
    private static final int FOURTH_TYPE = 104;
    private static final int TITLE_TYPE = 105;
    private static final int INSERT_TYPE = 106;

    private Context mContext;

    private OnRecyclerViewItemClickListener mOnRecyclerViewItemClickListener = null;

    /**
     * Every row's data, including index 0, which getItemCount counts but the banner binding never
     * reads; for example, 5 beans give the banner plus 4 typed rows.
     */
    private ArrayList<ArtEduBean> mArrayList;
    /**
     * Banner beans, passed to the pager adapter on every banner bind; setList copies them into the
     * pager's own list.
     */
    private ArrayList<ArtEduBean> mViewPagerArrayList;
    /**
     * Created on the first banner bind and reused by every later bind, so it stays tied to the
     * ViewPager it was first attached to.
     */
    private LoopViewPagerAdapter mPagerAdapter;


    public ArtNewAdapter(Context context, ArrayList<ArtEduBean> list,
                         ArrayList<ArtEduBean> viewPagerList, OnRecyclerViewItemClickListener listener) {
        this.mContext = context;
        this.mArrayList = list;
        this.mOnRecyclerViewItemClickListener = listener;
        this.mViewPagerArrayList = viewPagerList;
    }

    @Override
    public int getItemCount() {
        return mArrayList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Stays 0 for any bean type outside 101 to 106; onCreateViewHolder maps 0 to the
        // placeholder layout, so a bean of type 107 renders as an EmptyViewHolder.
        int type = 0;

        // The first row is the banner whatever type its bean carries.
        if (position == 0) {
            return VIEWPAGER_TYPE;
        } else {
            ArtEduBean getter = mArrayList.get(position);
            switch (getter.getType()) {
                case 101:
                    type = 101;
                    break;
                case 102:
                    type = 102;
                    break;
                case 103:
                    type = 103;
                    break;
                case 104:
                    type = 104;
                    break;
                case 105:
                    type = 105;
                    break;
                case 106:
                    type = 106;
                    break;
            }
            return type;
        }

    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // The span lookup is installed only for a GridLayoutManager that is already set when the
        // adapter attaches; other layout managers get no span rules from here.
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        if (manager instanceof GridLayoutManager) {
            ((GridLayoutManager) manager).setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    int type = getItemViewType(position);
                    // With a two-column grid, banner, title, 101 and 102 rows fill a whole row,
                    // while 103, 104, 106 and type-0 rows take one span and sit two per row.
                    return type == VIEWPAGER_TYPE || type == FIRST_TYPE || type == TITLE_TYPE || type == SECOND_TYPE ? 2
                            : 1;
                }
            });
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {


        // Dispatch goes by holder class rather than view type, because 101 and 102 share
        // BaoDaoViewHolder and 103 and 104 share TwoListViewHolder.
        if (viewHolder instanceof ViewPagerHolder) {
            onBindViewPagerHolder((ViewPagerHolder) viewHolder);

        } else if (viewHolder instanceof TitleViewHolder) {

            String title = mArrayList.get(position).getName();
            ((TitleViewHolder) viewHolder).title.setText(title);
            // Only a title equal to this exact string shows the search row; every other title
            // hides it, so a recycled holder never keeps a search box from an earlier bind.
            if (title.equals("少儿作品")) {
                ((TitleViewHolder) viewHolder).searchRoot.setVisibility(View.VISIBLE);
                setSpinnerData((TitleViewHolder) viewHolder);

            } else {
                ((TitleViewHolder) viewHolder).searchRoot.setVisibility(View.GONE);
            }
            ((TitleViewHolder) viewHolder).titleMore.setVisibility(View.GONE);
        } else if (viewHolder instanceof BaoDaoViewHolder) {
            // The comment label below joins the raw count to the pinglun string resource, so a
            // count of 12 shows "12" directly followed by that resource's text.
            String imgPath = mArrayList.get(position).getPhoto();
            // Shows the placeholder while loading and again if loading fails; dontAnimate turns
            // off Glide's transition when the image arrives.
            Glide.with(mContext).load(imgPath).
                    placeholder(R.drawable.placeholder_video).error(R.drawable.placeholder_video)
                    .skipMemoryCache(false)
                    .dontAnimate().into(((BaoDaoViewHolder) viewHolder).photo);

            ((BaoDaoViewHolder) viewHolder).name.setText(mArrayList.get(position).getName());
            ((BaoDaoViewHolder) viewHolder).comment.setText(mArrayList.get(position).getCommentCount() + mContext.getResources().getString(R.string.pinglun));
            ((BaoDaoViewHolder) viewHolder).data.setText(mArrayList.get(position).getTime());

        } else if (viewHolder instanceof TwoListViewHolder) {
            // 103 and 104 rows load their photo the same way, then show the bean's name and
            // school.
            String imgPath = mArrayList.get(position).getPhoto();
            Glide.with(mContext).load(imgPath).
                    placeholder(R.drawable.placeholder_video).error(R.drawable.placeholder_video)
                    .skipMemoryCache(false)
                    .dontAnimate().into(((TwoListViewHolder) viewHolder).photo);

            ((TwoListViewHolder) viewHolder).title.setText(mArrayList.get(position).getName());
            ((TwoListViewHolder) viewHolder).school.setText(mArrayList.get(position).getSchool());
        } else if (viewHolder instanceof InsertHolder) {
            String text = mArrayList.get(position).getName();
            // Even positions get the green1 background; odd positions get the layout's own background back.
            if (position % 2 == 0) {
                ((InsertHolder) viewHolder).textView.setBackgroundColor(mContext.getResources().getColor(R.color.green1));
            } else {
                // A fresh drawable is built from the saved ConstantState, so an odd row that was
                // green in an earlier bind returns to its inflated background.
                Drawable.ConstantState defaultBackground = ((InsertHolder) viewHolder).defaultBackground;
                ((InsertHolder) viewHolder).textView.setBackgroundDrawable(defaultBackground == null ? null : defaultBackground.newDrawable());
            }
            ((InsertHolder) viewHolder).textView.setText(text);

        } else if (viewHolder instanceof EmptyViewHolder) {
            // Type-0 rows always end up with their empty view hidden, whatever state the recycled
            // holder had.
            if (((EmptyViewHolder) viewHolder).emptyView.getVisibility() != View.GONE) {
                ((EmptyViewHolder) viewHolder).emptyView.setVisibility(View.GONE);
            }

        }
        // The tag is set on every bind because holders move between positions; onClick casts it to
        // Integer to report the current adapter position.
        viewHolder.itemView.setTag(position);
    }

    private void onBindViewPagerHolder(ViewPagerHolder holder) {
        // A null adapter means this ViewPager has not been set up yet, so the pager adapter is
        // created and also registered as the page-change listener that drives its indicators.
        if (holder.viewPager.getAdapter() == null) {
            mPagerAdapter = new LoopViewPagerAdapter(holder.viewPager, holder.indicators);
            holder.viewPager.setAdapter(mPagerAdapter);
            holder.viewPager.addOnPageChangeListener(mPagerAdapter);
            mPagerAdapter.setList(mViewPagerArrayList);

        } else {
            // Later binds only refresh the content; setList copies the beans and rebuilds the
            // indicator dots when the count changes.
            mPagerAdapter.setList(mViewPagerArrayList);
        }
    }

    private void setSpinnerData(TitleViewHolder holder) {
        // The three labels are fixed, and a new spinner adapter is built on each bind of the
        // matching title row.
        ArrayList<String> list = new ArrayList<>();
        list.add("组别");
        list.add("类别");
        list.add("奖项");
        MySpinnerAdapter adapter = new MySpinnerAdapter(list);
        holder.searchSpinner.setAdapter(adapter);
        // This adapter is the selection listener; onItemSelected only logs the chosen position.
        holder.searchSpinner.setOnItemSelectedListener(this);
        // A new search listener is bound to this holder's own EditText on each bind; only the
        // typed text goes into the intent, not the spinner choice.
        holder.searchBtn.setOnClickListener(new MySpinnerSearch(holder.searchEdit));


    }

    @Override
    public void onClick(View v) {
        // The constructor's listener is called directly here, so it has to be non-null for any
        // content row to be clickable.
        mOnRecyclerViewItemClickListener.onItemClickListener(v, (Integer) v.getTag());
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        LayoutInflater inflater = LayoutInflater.from(mContext);
        View view;

        RecyclerView.ViewHolder viewHolder = null;
        switch (viewType) {

            case FIRST_TYPE:
            case SECOND_TYPE:
                view = inflater.inflate(R.layout.item_people, parent, false);
                // Only content rows (101 to 104 and 106) get this click listener; banner, title
                // and type-0 rows are never routed through onClick.
                view.setOnClickListener(this);
                viewHolder = new BaoDaoViewHolder(view);
                break;
            case FOURTH_TYPE:
            case THIRD_TYPE:
                view = inflater.inflate(R.layout.art_list_two_item, parent, false);
                view.setOnClickListener(this);
                viewHolder = new TwoListViewHolder(view);
                break;

            case VIEWPAGER_TYPE:
                view = inflater.inflate(R.layout.layout_viewpager, parent, false);
                viewHolder = new ViewPagerHolder(view);
                break;
            case TITLE_TYPE:
                view = inflater.inflate(R.layout.adapter_new_mall_title, parent, false);
                viewHolder = new TitleViewHolder(view);
                break;
            case INSERT_TYPE:
                view = inflater.inflate(R.layout.art_list_insert_item, parent, false);
                view.setOnClickListener(this);
                viewHolder = new InsertHolder(view);
                break;
            // Type 0 comes from getItemViewType's default for unrecognised bean types.
            case 0:
                view = inflater.inflate(R.layout.test, parent, false);
                viewHolder = new EmptyViewHolder(view);
                break;
            default:
                break;

        }
        return viewHolder;
    }


    /**
     * Header row; its search controls all sit inside searchRoot, so hiding searchRoot hides them
     * together.
     */
    private class TitleViewHolder extends RecyclerView.ViewHolder {

        public TextView title, titleMore;
        public LinearLayout searchRoot;
        public Spinner searchSpinner;
        public EditText searchEdit;
        public TextView searchBtn;

        public TitleViewHolder(View itemView) {
            super(itemView);
            title = (TextView) itemView.findViewById(R.id.mall_second_index);
            titleMore = (TextView) itemView.findViewById(R.id.title_more);
            searchRoot = (LinearLayout) itemView.findViewById(R.id.edu_child_search);
            searchSpinner = (Spinner) itemView.findViewById(R.id.search_spinner);
            searchEdit = (EditText) itemView.findViewById(R.id.search_edit);
            searchBtn = (TextView) itemView.findViewById(R.id.search_btn);

        }
    }

    private class BaoDaoViewHolder extends RecyclerView.ViewHolder {

        public LinearLayout llContainer;
        public ImageView photo;
        public TextView name;
        public TextView data;
        public TextView comment;

        public BaoDaoViewHolder(View itemView) {
            super(itemView);
            llContainer = (LinearLayout) itemView.findViewById(R.id.course_item_container);
            photo = (ImageView) itemView.findViewById(R.id.people_img);
            name = (TextView) itemView.findViewById(R.id.people_title);
            data = (TextView) itemView.findViewById(R.id.people_time);
            comment = (TextView) itemView.findViewById(R.id.news_comment);
        }
    }

    private class TwoListViewHolder extends RecyclerView.ViewHolder {

        public ImageView photo;
        public TextView title;
        public TextView author;
        public TextView school;

        public TwoListViewHolder(View itemView) {
            super(itemView);
            photo = (ImageView) itemView.findViewById(R.id.art_img);
            title = (TextView) itemView.findViewById(R.id.art_name);
            author = (TextView) itemView.findViewById(R.id.art_author);
            school = (TextView) itemView.findViewById(R.id.art_school);
        }
    }

    private class ViewPagerHolder extends RecyclerView.ViewHolder {

        ViewPager viewPager;
        ViewGroup indicators;

        public ViewPagerHolder(View itemView) {
            super(itemView);
            viewPager = (ViewPager) itemView.findViewById(R.id.viewPager);
            indicators = (ViewGroup) itemView.findViewById(R.id.indicators);
        }

    }

    private class InsertHolder extends RecyclerView.ViewHolder {
        public TextView textView;
        /**
         * Captured once at inflation, before any bind has painted the row green, so it always
         * holds the layout's original background.
         */
        public Drawable.ConstantState defaultBackground;

        public InsertHolder(View itemView) {
            super(itemView);
            textView = (TextView) itemView.findViewById(R.id.insert_text);
            Drawable background = textView.getBackground();
            defaultBackground = background == null ? null : background.getConstantState();
        }
    }

    private class EmptyViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout emptyView;

        public EmptyViewHolder(View itemView) {
            super(itemView);
            emptyView = (RelativeLayout) itemView.findViewById(R.id.empty);
        }
    }

    /**
     * A static pager whose every page loads the photo of the single mArrayList entry at mPos,
     * ignoring the page position; its page count is the number of beans whose type is 100.
     */
    class RollPageAdapter extends StaticPagerAdapter {
        private int mPos;

        public RollPageAdapter(int position) {
            mPos = position;
        }

        @Override
        public View getView(ViewGroup container, int position) {
            MyImageView imageView = new MyImageView(container.getContext());
            imageView.setLayoutParams(new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            String imgPath = mArrayList.get(mPos).getPhoto();

            Glide.with(mContext).load(imgPath).error(R.drawable.placeholder_video).into(imageView);
            return imageView;
        }

        @Override
        public int getCount() {
            int size = 0;
            // Scans the whole row list on every call, so the count follows the current contents of
            // mArrayList.
            for (int i = 0; i < mArrayList.size(); i++) {
                if (mArrayList.get(i).getType() == 100) {
                    size++;
                }
            }
            return size;
        }
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Selection has no other effect; search uses only the edit text.
        ToolUtils.log_e("spinner  click  position = " + position);
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    /**
     * Backs the title row's spinner with a plain list of labels; getView and getDropDownView both
     * inflate spinner_layout and reuse a SpinnerHolder kept in the view's tag.
     */
    private class MySpinnerAdapter implements SpinnerAdapter {
        private ArrayList mList;

        public MySpinnerAdapter(ArrayList list) {
            mList = list;
        }

        @Override
        public View getDropDownView(int position, View convertView, ViewGroup parent) {
            // Reuses convertView when given one and takes its TextView from the tag instead of
            // calling findViewById again.
            SpinnerHolder holder = null;
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).
                        inflate(R.layout.spinner_layout, parent, false);
                holder = new SpinnerHolder();
                holder.textView = (TextView) convertView.findViewById(R.id.spinner_text);
                convertView.setTag(holder);
            } else {
                holder = (SpinnerHolder) convertView.getTag();
            }
            holder.textView.setText(mList.get(position).toString());
            return convertView;

        }

        /**
         * Observers are not kept, so nothing is notified when the list changes; the list is fixed
         * once built in setSpinnerData.
         */
        @Override
        public void registerDataSetObserver(DataSetObserver observer) {

        }

        @Override
        public void unregisterDataSetObserver(DataSetObserver observer) {

        }

        @Override
        public int getCount() {
            return mList.size();
        }

        @Override
        public Object getItem(int position) {
            return mList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public boolean hasStableIds() {
            return false;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            SpinnerHolder holder = null;
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).
                        inflate(R.layout.spinner_layout, parent, false);
                holder = new SpinnerHolder();
                holder.textView = (TextView) convertView.findViewById(R.id.spinner_text);
                convertView.setTag(holder);
            } else {
                holder = (SpinnerHolder) convertView.getTag();
            }
            holder.textView.setText(mList.get(position).toString());
            return convertView;
        }

        @Override
        public int getItemViewType(int position) {
            return 1;
        }

        @Override
        public int getViewTypeCount() {
            return 1;
        }

        @Override
        public boolean isEmpty() {
            // Reports non-empty regardless of the list's size.
            return false;
        }
    }

    private class MySpinnerSearch implements View.OnClickListener {
        EditText editText;

        public MySpinnerSearch(EditText editText) {
            this.editText = editText;
        }

        @Override
        public void onClick(View v) {
            // Text is trimmed first, so a box holding only spaces starts nothing.
            String search = editText.getText().toString().trim();
            if (!TextUtils.isEmpty(search)) {
                Intent intent = new Intent(mContext, SearchResultAty.class);
                intent.putExtra("searchText", search);
                mContext.startActivity(intent);
            }
        }
    }

    /**
     * Tag object for spinner rows, holding the one TextView each row shows.
     */
    class SpinnerHolder {
        TextView textView;
    }

}
