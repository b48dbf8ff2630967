/*
 * Shows one fixed notice image: onCreateView inflates a layout and has Glide load a bundled
 * drawable into its image view, reading no arguments or state.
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

public class MallImageFragment extends Fragment {

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.course_image_layout, container, false);
        ImageView imageView = (ImageView) rootView.findViewById(R.id.image_notice);
        // Binding Glide to the activity ties this load to that activity's lifecycle.
        Glide.with(getActivity()).load(R.drawable.shangcheng_notice).into(imageView);
        return rootView;
    }

}
