/*
 * Shows a single static notice image: onCreateView inflates course_image_layout, and Glide loads
 * the bundled kecheng_notice drawable into its image_notice view. No network data or click
 * handling is involved, and the inflated root is returned unchanged to the fragment manager.
 */
package com.drabero.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.drabero.app.R;

/**
 * 课程fragment
 */
public class CourseImageFragment extends Fragment {
    private View view;
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.course_image_layout, container, false);
        ImageView imageView = (ImageView) view.findViewById(R.id.image_notice);
        Glide.with(getActivity()).load(R.drawable.kecheng_notice).into(imageView);
        return view;
    }
}
