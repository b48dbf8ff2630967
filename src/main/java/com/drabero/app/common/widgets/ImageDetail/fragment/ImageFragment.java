/*
 * newInstance stores the url in the fragment arguments. onCreateView builds a frame holding a
 * PhotoView with a centered spinner, then asks Glide to load that url. Glide's listener hides the
 * spinner whether the load succeeds or fails. Taps on the picture are forwarded to whatever
 * listener was set with setOnClickPhotoViewAttacher.
 */
package com.drabero.app.common.widgets.ImageDetail.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.drabero.photoview.PhotoView;

/**
 * One page of the picture pager: the picture at the "url" argument in a zoomable PhotoView, with
 * a spinner until it has loaded. A tap on the picture goes to OnClickPhotoViewAttacher.
 */
public class ImageFragment extends Fragment {

    private static final String ARG_URL = "url";

    /**
     * Held only in a field, not in the arguments. If the fragment is recreated, taps are ignored
     * until a listener is set again.
     */
    private OnClickPhotoViewAttacher onClickPhotoViewAttacher;

    public static ImageFragment newInstance(String url) {
        ImageFragment fragment = new ImageFragment();
        Bundle args = new Bundle();
        // Keeping the url in the arguments lets it survive the fragment being recreated from saved
        // state.
        args.putString(ARG_URL, url);
        fragment.setArguments(args);
        return fragment;
    }

    public void setOnClickPhotoViewAttacher(OnClickPhotoViewAttacher listener) {
        this.onClickPhotoViewAttacher = listener;
    }

    public interface OnClickPhotoViewAttacher {
        void onClick(View view, float x, float y);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is built in code, so no layout resource is needed.
        FrameLayout root = new FrameLayout(getContext());
        PhotoView photoView = new PhotoView(getContext());
        root.addView(photoView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        final ProgressBar progress = new ProgressBar(getContext());
        root.addView(progress, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));

        photoView.setOnViewTapListener((view, x, y) -> {
            // The null check lets taps arrive safely before any listener is set.
            if (onClickPhotoViewAttacher != null) {
                onClickPhotoViewAttacher.onClick(view, x, y);
            }
        });

        // With no arguments the url is null.
        String url = getArguments() == null ? null : getArguments().getString(ARG_URL);
        Glide.with(this).load(url).listener(new RequestListener<String, GlideDrawable>() {
            @Override
            public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                progress.setVisibility(View.GONE);
                // Returning false leaves Glide's normal failure handling in place. Only the
                // spinner is hidden here.
                return false;
            }

            @Override
            public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                progress.setVisibility(View.GONE);
                // Returning false lets Glide go on to put the picture into photoView.
                return false;
            }
        }).into(photoView);
        // after Glide has its request on the view: setImgUrl also keeps the url as the view's tag
        photoView.setImgUrl(url);
        // The frame is returned, not the PhotoView, so the spinner sits on top of the picture.
        return root;
    }
}
