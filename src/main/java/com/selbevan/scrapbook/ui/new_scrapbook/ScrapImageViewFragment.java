/*
 * Shows one media item as a full-size picture inside a pager slide. newInstance stores the
 * MediaModel as a Serializable argument under "msg", and onCreateView reads it back and binds the
 * layout. showMediaItems then loads the item's URL with Picasso, but only when the type marks the
 * item as a picture.
 */
package com.selbevan.scrapbook.ui.new_scrapbook;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import com.selbevan.patientapp.R;
import com.selbevan.scrapbook.ui.new_scrapbook.Model.MediaModel;
import com.squareup.picasso.Picasso;

public class ScrapImageViewFragment extends Fragment {
    ImageView imgThumbnail;
    MediaModel mediaModel;
    Context mContext;

    @Override
    public android.view.View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.scrap_image_view_slide, container, false);
        // The arguments exist only when the fragment was built through newInstance, so this cast
        // depends on that factory being used.
        mediaModel = (MediaModel) getArguments().get("msg");
        mContext = getActivity();
        initLayout(view);
        return view;
    }


    public static ScrapImageViewFragment newInstance(MediaModel mediaModel) {
        ScrapImageViewFragment f = new ScrapImageViewFragment();
        Bundle args = new Bundle();
        args.putSerializable("msg", mediaModel);
        f.setArguments(args);
        return f;
    }


    void initLayout(View view) {
        imgThumbnail = view.findViewById(R.id.imgThumbnail);
        showMediaItems(mediaModel);
    }

    public void showMediaItems(MediaModel media) {
        String type = media.getType();
        String imgThumbnail = media.getThumbnail();
        String mediaURL = media.getURL();
        // Any type starting with "image" qualifies, for example "image/png". Other types leave the
        // image view empty. The full media URL is loaded, not the thumbnail string read above.
        if (type.equalsIgnoreCase("picture") | type.equalsIgnoreCase("image/jpeg") | type.startsWith("image")) {
            Picasso.with(mContext).load(mediaURL).into(this.imgThumbnail);
        }
    }
}
