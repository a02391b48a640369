/*
 * Binds a list of resource entries to cards in a RecyclerView and turns a card tap into either
 * showing content or moving deeper into the resource tree. Each bind picks an icon and action
 * label from the item's leaf flag, type and URL, or loads its remote image, and tags the card with
 * its item so the shared click listener can read it back. A tap may first require accepting a
 * disclaimer kept in user preferences; accepting sends the acceptance to the server, clears the
 * stored flag and then continues to checkLeaf. Leaf items with a URL go through showContent and
 * URLContentTypeAsyncTask, and other items open SafePassResourceActivity.
 */
package com.selbevan.safepassdashboard.resource;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.prinevio.ichframework.Utills.Constants;
import com.prinevio.ichframework.Utills.LogUtils;
import com.prinevio.ichframework.Utills.Utility;
import com.prinevio.ichframework.db.UserPreference;
import com.prinevio.ichframework.model.Disclaimer;
import com.prinevio.ichframework.model.UserModel;
import com.prinevio.ichframework.network.EducationWebServiceV2;
import com.prinevio.ichframework.network.UserWebService;
import com.prinevio.ichframework.network.WebServiceV2;
import com.prinevio.ichframework.ui.DisclaimerDialog;
import com.selbevan.patientapp.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class DashboardResourceAdapter extends RecyclerView.Adapter<DashboardResourceAdapter.ViewHolder> {

    /**
     * Null until setData or the three-argument constructor supplies a list, and getItemCount
     * reports zero while it is null, so nothing is bound. setData stores the caller's list
     * reference rather than a copy.
     */
    private List<WeCareResource> mValues;
    /**
     * Only the two- and three-argument constructors set this; when it is null, taps on the item
     * root view do nothing here.
     */
    private ResourceItemFragment.OnListFragmentInteractionListener mListener;
    private final Context ctx;

    public DashboardResourceAdapter(Context ctx) {
        this.ctx = ctx;
    }

    public DashboardResourceAdapter(Context ctx, ResourceItemFragment.OnListFragmentInteractionListener listener) {
        this.ctx = ctx;
        mListener = listener;
    }

    public DashboardResourceAdapter(Context ctx, List<WeCareResource> items, ResourceItemFragment.OnListFragmentInteractionListener listener) {
        this.ctx = ctx;
        mValues = items;
        mListener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_cigna_resource, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        // mItem is what the root-view click below reports, so it has to be set before that
        // listener can fire.
        holder.mItem = mValues.get(position);
        holder.mView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != mListener) {
                    // Notify the active callbacks interface (the activity, if the
                    // fragment is attached to one) that an item has been selected.
                    mListener.onListFragmentInteraction(holder.mItem);
                }
            }
        });
        WeCareResource model = mValues.get(position);
        String title = model.getCaption();
        String url = model.getContentURL();
        String type = model.getType();
        boolean isLeaf = model.getLeaf();
        holder.title.setText(title);
        // An empty image URL means a built-in icon is chosen; any other value is fetched with
        // Picasso instead, and the icon and label branches are skipped.
        String imageUrl = model.getImageURL();
        if (imageUrl.equals("")) {
            // Leaf items get a visible action label that starts as the read-article text; non-leaf
            // items only get the explore text and a folder icon.
            if (isLeaf) {
                holder.tvAction.setVisibility(View.VISIBLE);
                holder.tvAction.setText(R.string.read_article);
                if (type.equalsIgnoreCase("html")) {
                    if (url.contains("https://www.youtube.com")) {
                        holder.img.setImageResource(com.prinevio.ichframework.R.drawable.ic_resources_video);
                    } else if (url.contains(".pdf")) {
                        holder.img.setImageResource(com.prinevio.ichframework.R.drawable.ic_resources_pdf);
                    } else if (url.equalsIgnoreCase("")) {
                        holder.img.setImageResource(com.prinevio.ichframework.R.drawable.ic_resources_folder);
                    } else {
                        holder.img.setImageResource(com.prinevio.ichframework.R.drawable.ic_resources_link);
                    }
                } else if (type.equalsIgnoreCase("pdf")) {
                    holder.img.setImageResource(com.prinevio.ichframework.R.drawable.ic_resources_pdf);
                } else if (type.equalsIgnoreCase("video")) {
                    holder.img.setImageResource(com.prinevio.ichframework.R.drawable.ic_resources_video);
                    holder.tvAction.setText(R.string.watch_now);
                } else {
                    holder.img.setImageResource(com.prinevio.ichframework.R.drawable.ic_resources_documents);
                }
            } else {
                holder.tvAction.setText(R.string.explore_this_topic);
                holder.img.setImageResource(com.prinevio.ichframework.R.drawable.ic_resources_folder);
            }
        } else {
            // The placeholder shows while the image loads and the error drawable replaces it if
            // the load fails; exceptions thrown while building the request are only printed.
            try {
                Picasso.with(ctx)
                        .load(model.getImageURL())
                        .placeholder(R.drawable.progress_animation)
                        .error(R.drawable.ic_no_preview)
                        .into(holder.img);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // The shared click listener reads the item back from this tag, so it must be set on every
        // bind or a recycled card would open the item it showed before.
        holder.container.setTag(model);
        holder.container.setVisibility(View.VISIBLE);

    }

    @Override
    public int getItemCount() {
        return mValues == null ? 0 : mValues.size();
    }

    /**
     * Replaces the list reference and redraws every row; the fragment calls this once the resource
     * response has been parsed.
     */
    public void setData(ArrayList<WeCareResource> item) {
        this.mValues = item;
        notifyDataSetChanged();
    }

    /**
     * Looks up the card's child views once per inflated row; the container's click goes to the
     * shared onClickListener, which takes its item from the view tag rather than from this holder.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        public final View mView;
        public final TextView title;
        public final ImageView img;
        public final LinearLayout imageContainer;
        public final TextView tvAction;
        public final CardView container;
        public WeCareResource mItem;
        public ProgressBar pBar;

        public ViewHolder(View view) {
            super(view);
            mView = view;
            title = (TextView) view.findViewById(R.id.title);
            img = (ImageView) view.findViewById(R.id.img);
            imageContainer = (LinearLayout) view.findViewById(R.id.imageContainer);
            tvAction = (TextView) view.findViewById(R.id.tvAction);
            container = (CardView) view.findViewById(R.id.container);
            container.setOnClickListener(onClickListener);
        }
    }

    /**
     * Shared by every card. When the stored user data asks for the education disclaimer, the
     * resource disclaimer dialog is shown only if it has both text and type, and otherwise the tap
     * does nothing. Accepting hands navigation to updateDisclaimer; rejecting sends the dashboard
     * broadcast without opening anything.
     */
    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            WeCareResource model = (WeCareResource) v.getTag();
            if (UserPreference.getUserData(ctx).isShowEductationDisclaimer()) {
                final Disclaimer disclaimer = UserPreference.getUserData(ctx).getDisclaimers().getResourceDisclaimer();
                if (disclaimer.getText() != null && disclaimer.getType() != null) {
                    new DisclaimerDialog(ctx, disclaimer,
                            new DisclaimerDialog.OnDialogButtonClickListener() {
                                @Override
                                public void acceptButtonClick(Dialog dlg) {
                                    updateDisclaimer(disclaimer.getId(), dlg, model);
                                }

                                @Override
                                public void rejectButtonClick(Dialog dlg) {
                                    Utility.updateDashboardBroadcast(ctx);
                                }
                            }).showDisclaimerDialog();
                }
            } else {
                checkLeaf(model);
            }
        }
    };

    /**
     * Passed to the sub-menu tiles request in checkLeaf; its handler is empty, so that request's
     * response is ignored.
     */
    WebServiceV2.WebServiceCallback mListWebServiceCallback = new WebServiceV2.WebServiceCallback() {
        @Override
        public void onResponseRecieved(JSONObject response) {
        }
    };

    /**
     * A leaf with a non-empty content URL is shown directly, and the tile request is sent with an
     * event label made of a string resource followed by the item id, so id "42" gives a label
     * ending in "42". A non-leaf, or a leaf with an empty URL, opens the next level instead, with
     * a title trail that holds only this caption.
     */
    private void checkLeaf(WeCareResource model) {
        String type = model.getType();
        boolean isLeaf = model.getLeaf();
        String title = model.getCaption();
        // A URL made only of spaces passes this test, but the trimmed check in showContent then
        // stops it and shows a toast.
        if (isLeaf && !model.getContentURL().equalsIgnoreCase("")) {
            String url = model.getContentURL();
            showContent(type, title, url);
            final String eventLabel = ctx.getString(com.prinevio.ichframework.R.string.wecare_resources_item) + model.getId();
            EducationWebServiceV2.getInstance(ctx).getEducationSubMenuTiles(false, mListWebServiceCallback, UserPreference.getUserData(ctx).getSessionToken(), ctx, eventLabel);


        } else {
            ArrayList<String> resourceTitle = new ArrayList<>();
            resourceTitle.add(model.getCaption());
            getResourceItem(model.getId(), resourceTitle);
        }
    }


    /**
     * Only a response whose success key equals 1 dismisses the dialog, stores the flag as false so
     * later taps skip the disclaimer, and then continues with checkLeaf. A null or any other
     * response leaves the dialog open and opens nothing.
     */
    private void updateDisclaimer(String disclaimerId, Dialog dlg, WeCareResource model) {
        UserWebService.getInstance(ctx).putDisclaimer(true, new WebServiceV2.WebServiceCallback() {
            @Override
            public void onResponseRecieved(JSONObject successReponse) {
                try {
                    if (successReponse != null && successReponse.has(Constants.SUCCESS_KEY) && (successReponse.getInt(Constants.SUCCESS_KEY) == 1)) {
                        dlg.dismiss();
                        LogUtils.LOGD("Disclaimer put response", "" + successReponse.getInt(Constants.SUCCESS_KEY));
                        UserModel userModel = UserPreference.getUserData(ctx);
                        userModel.setShowEductationDisclaimer(false);
                        UserPreference.setUserData(ctx, userModel);
                        checkLeaf(model);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, disclaimerId);


    }

    private void showContent(String mediaType, String caption, String url) {
        if (url.trim().isEmpty()) {
            Toast.makeText(ctx, ctx.getString(R.string.unable_to_display_content), Toast.LENGTH_SHORT).show();
            return;
        }
        // Reading the content type needs network access, which Android keeps off the main thread,
        // so the AsyncTask does it and then picks the viewer.
        new URLContentTypeAsyncTask(ctx, mediaType, caption, url).execute();
    }

    /**
     * Opens the next level of the tree: the activity receives the parent id under "id" and the
     * caption trail under "titleList".
     */
    private void getResourceItem(String id, ArrayList<String> titleList) {
        Intent intentArticle = new Intent(ctx, SafePassResourceActivity.class);
        intentArticle.putExtra("id", id);
        intentArticle.putExtra("titleList", titleList);
        ctx.startActivity(intentArticle);
    }

}
