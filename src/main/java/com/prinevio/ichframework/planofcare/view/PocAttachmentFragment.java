/*
 * Shows a horizontal list of attachments passed in the arguments under "pocAttachment" and
 * previews the selected one in a shared area. Images load through Picasso into an image view;
 * video links, video and audio open in a WebView; PDF and office documents are handed to
 * Utility.viewDocument. On creation the list is sorted by type priority, and the first item is
 * previewed when any item has priority 1, 2 or 3. Later items are previewed through the adapter's
 * click callback. WebView playback is paused by injected script on pause and after each page load,
 * and the page is replaced with about:blank when the view is destroyed.
 */
package com.prinevio.ichframework.planofcare.view;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.DownloadListener;
import android.webkit.MimeTypeMap;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prinevio.ichframework.R;
import com.prinevio.ichframework.Utills.Utility;
import com.prinevio.ichframework.Utills.Utils;
import com.prinevio.ichframework.careplan2.utils.CarePlanUtils;
import com.prinevio.ichframework.livehelp.common.DownloadVideoFilesService;
import com.prinevio.ichframework.planofcare.adapters.PocAttachmentListAdapter;
import com.prinevio.ichframework.planofcare.listener.IAttachmentClickListener;
import com.prinevio.ichframework.planofcare.model.Attachment;
import com.prinevio.ichframework.planofcare.viewmodel.PocGoalTaskDetailsContainerViewModel;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;

public class PocAttachmentFragment extends Fragment implements IAttachmentClickListener {
    private static final String URL = "https://docs.google.com/gview?embedded=true&url=";
    private RecyclerView recyclerViewAttachment;
    private ImageView ivImagePoc,ivTaskAttachment, ivFullScreen;
    private WebView webViewPoc;
    private ProgressBar progressbarPoc;
    private TextView tvNoDataPoc;
    private PocGoalTaskDetailsContainerViewModel mViewModel;
    private Context mContext;
    private FrameLayout attachmentViewContainer;
    private PocAttachmentListAdapter pocAttachmentListAdapter;
    /**
     * Holds the URL last passed to loadAttachment. The full-screen button sends it as the "url"
     * extra, so before any attachment loads it sends an empty string.
     */
    private String selectedAttachmentUrl = "";



    /**
     * The bundle is expected to hold an ArrayList of Attachment under "pocAttachment". Without
     * that key, onActivityCreated builds no adapter and the preview views keep their layout state.
     */
    public static PocAttachmentFragment newInstance(Bundle bundle) {
        PocAttachmentFragment fragment = new PocAttachmentFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.plan_of_care_attachment_fragment, container, false);
        // Picasso, the full-screen intent and document viewing all use this context, so it stays
        // null until onCreateView has run.
        mContext=getActivity();
        initView(v);
        return v;
    }

    @Override
    public void onPause() {
        super.onPause();

        // Runs the pause script so a playing video stops when the fragment leaves the foreground.
        // PocGoalDetailsFragment.onPageChanged also calls this method directly for the same
        // effect.
        pauseVideoFromWebView(webViewPoc);
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    private void initView(View v) {
        recyclerViewAttachment = v.findViewById(R.id.recyclerViewAttachment);
        recyclerViewAttachment.setHasFixedSize(true);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        recyclerViewAttachment.setLayoutManager(linearLayoutManager);
        ivImagePoc = v.findViewById(R.id.ivImagePoc);
        webViewPoc = v.findViewById(R.id.webViewPoc);
        progressbarPoc = v.findViewById(R.id.progressbarPoc);
        tvNoDataPoc = v.findViewById(R.id.tvNoDataPoc);
        ivFullScreen = v.findViewById(R.id.ivFullScreen);
        ivFullScreen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, FullscreenAttachmentActivity.class);
                intent.putExtra("url", selectedAttachmentUrl);
                mContext.startActivity(intent);
            }
        });
        attachmentViewContainer = v.findViewById(R.id.attachmentViewContainer);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Scoped to the host activity, so this fragment and the other fragments of that activity
        // share one view model instance.
        mViewModel = ViewModelProviders.of(getActivity()).get(PocGoalTaskDetailsContainerViewModel.class);
        Bundle bundle = getArguments();
        if (bundle != null && bundle.containsKey("pocAttachment")) {
            ArrayList<Attachment> attachments = (ArrayList<Attachment>) bundle.getSerializable("pocAttachment");

            // Sorts by ascending priority, so priorities 3, 1, 5 become 1, 3, 5 and position 0
            // below holds the item with the smallest number. Every attachment needs a non-null
            // type for this comparator.
            Collections.sort(attachments, (o1, o2) -> o1.getType().getPriority() - o2.getType().getPriority());

            pocAttachmentListAdapter = new PocAttachmentListAdapter(attachments, this);
                recyclerViewAttachment.setAdapter(pocAttachmentListAdapter);
                if(attachments!=null &&attachments.size()>0){
                    // Only the first sorted item is previewed. If no item has priority 1 to 3, the
                    // preview area is hidden, but the list still shows every item.
                    if(isAnyMultiMediaFileAvailable(attachments)){
                        int position=0;
                        pocAttachmentListAdapter.setSelectedItem(position);
                        loadAttachment(attachments.get(position));
                    }else{
                        hideAllView();
                    }
                }else{
                    hideAllView();
                }
        }

    }



    /**
     * Shows the progress bar and WebView and enables scripting and playback without a user
     * gesture. It then installs the clients and download listener and loads either an embed page
     * or the URL itself. The clients are replaced on each call, so only the latest ones handle
     * events.
     */
    public void playVideoInWebView(String url) {
        progressbarPoc.setVisibility(View.VISIBLE);
        visibleView(webViewPoc);
        visibleView(attachmentViewContainer);
        webViewPoc.setWebViewClient(new WebViewClient());

        WebSettings webSettings = webViewPoc.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setPluginState(WebSettings.PluginState.ON);

        webViewPoc.getSettings().setMediaPlaybackRequiresUserGesture(false);
        webViewPoc.getSettings().setAllowFileAccess(true);
        webViewPoc.setWebChromeClient(new WebChromeClient() {


            @Override
            public void onProgressChanged(WebView view, int newProgress) {
            }
        });

        webViewPoc.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                progressbarPoc.setVisibility(View.VISIBLE);
            }

            // After each page load the progress bar hides and the pause script runs, leaving the
            // first video element on the page paused instead of playing on its own.
            public void onPageFinished(WebView view, String url) {
                progressbarPoc.setVisibility(View.GONE);
                pauseVideoFromWebView(view);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Keeps every navigation inside this WebView. Returning true tells the WebView the
                // load was already handled here.
                view.loadUrl(url);
                progressbarPoc.setVisibility(View.VISIBLE);
                return true;
            }
        });

        webViewPoc.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimeType,
                                        long contentLength) {

                // Get File Extention From Url
                String fileExtension = MimeTypeMap.getFileExtensionFromUrl(url);
                // A download reaches DownloadManager only if its extension maps to some MIME type
                // and either that type contains "video" or the extension contains "mov" or "mp3".
                // Other downloads are ignored.
                if (fileExtension != null) {
                    // Get MimeType From Url Extension
                    String mimeTypeFromExtension
                            = MimeTypeMap.getSingleton().getMimeTypeFromExtension(
                            fileExtension);
                    if (mimeTypeFromExtension != null && (mimeTypeFromExtension.toLowerCase().contains("video")
                            || fileExtension.toLowerCase().contains("mov") ||
                            fileExtension.toLowerCase().contains("mp3"))) {
                        // Create Download Manager.
                        DownloadManager downloadManager = (DownloadManager)
                                getActivity().getSystemService(Context.DOWNLOAD_SERVICE);
                        // The request saves the URL to the root of external storage, under the
                        // name DownloadVideoFilesService.getFileName derives from the URL. Its
                        // notification stays visible after completion.
                        DownloadManager.Request request
                                = new DownloadManager.Request(Uri.parse(url));

                        // Set File Path and Name.
                        File file = new File(Environment.getExternalStorageDirectory(), DownloadVideoFilesService.getFileName(url));
                        // Description on Notification Bar.
                        request.setDescription("Downloading via Your app name..");

                        // Make It Visible to User once Download Completes.
                        request.setNotificationVisibility(DownloadManager.Request
                                .VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
                        // Set Path to Store this file.
                        request.setDestinationUri(Uri.fromFile(file));
                        // Finally Enqueue it to DownloadManager
                        downloadManager.enqueue(request);
                    }
                }
            }
        });


        // When Utils.extractYTId returns an id, the page is an inline iframe on the YouTube embed
        // path that fills the WebView. Otherwise the URL is loaded as given.
        String vimeoVideoId = Utils.extractYTId(url);

        if (vimeoVideoId != null) {
            final String youTubePlayerTemplate = "<html><body>" +
                    "<iframe width=\"100%\" height=\"100%\" src=https://www.youtube.com/embed/" + vimeoVideoId + " frameborder=\"0\" allowfullscreen></iframe>" +
                    "</body></html>";

            webViewPoc.loadData(youTubePlayerTemplate, "text/html", "utf-8");
        } else {
            webViewPoc.loadUrl(url);
        }

    }

    /**
     * Video-link attachments always go to the WebView. Others are routed by the media type
     * CarePlanUtils.getExtension reads from the URL, and the full-screen button stays visible only
     * for images, video and video links.
     */
    private void loadAttachment(Attachment attachment) {
        selectedAttachmentUrl = attachment.getUrl();

        if (attachment.isHasVideoLink()) {
            visibleView(ivFullScreen);
            showWebView(attachment);
        } else {
            String url = attachment.getUrl();
            if (url != null) {
                CarePlanUtils.MediaType type = CarePlanUtils.getExtension(url);
                switch (type) {
                    case IMAGE:
                        visibleView(ivFullScreen);
                        showImage(attachment);
                        break;
                    case CAF:
                    case AUDIO:
                        hideView(ivFullScreen);
                        showWebView(attachment);
                        break;
                    case VIDEO:
                        visibleView(ivFullScreen);
                        showWebView(attachment);
                        break;
                    case PDF:
                    case DOC:
                    case PPT:
                    case XLS:
                        hideView(ivFullScreen);
                        // Documents are opened outside this preview. The image view and WebView
                        // keep whatever they last showed.
                        Utility.viewDocument(mContext, url,attachment.getName() != null ? attachment.getName() :"");
                        break;
                    default:
                        noDataFound();
                        break;
                }
            } else {
                noDataFound();
            }
        }

    }

    private void visibleView(View v) {
        v.setVisibility(View.VISIBLE);
    }

    /**
     * Hiding any view also hides the no-data text, so a caller that wants that text must show it
     * afterwards.
     */
    private void hideView(View v) {
        v.setVisibility(View.GONE);
        tvNoDataPoc.setVisibility(View.GONE);
    }

    private void hideAllView(){
        hideView(webViewPoc);
        hideView(ivImagePoc);
        hideView(attachmentViewContainer);
        hideView(ivFullScreen);
    }


    /**
     * The order matters: hideAllView clears the no-data text through hideView, so the text must be
     * made visible last.
     */
    private void noDataFound() {
        hideAllView();
        tvNoDataPoc.setVisibility(View.VISIBLE);
    }

    @Override
    public void onItemClick(Attachment attachment) {
        loadAttachment(attachment);
    }

    private void showImage(Attachment attachment) {
        if(attachment !=null &&attachment.getUrl() !=null){
            // Blanking the WebView first stops any audio or video still playing before the image
            // takes its place.
            webViewPoc.loadUrl("about:blank");
            hideView(webViewPoc);
            visibleView(attachmentViewContainer);
            visibleView(ivImagePoc);
            Picasso.with(mContext)
                    .load(attachment.getUrl())
                    .placeholder(R.drawable.progress_animation)
                    .error(R.drawable.ic_no_preview)
                    .into(ivImagePoc);
        }else{
            hideAllView();
        }


    }



    /**
     * A null URL hides the whole preview instead of loading an empty page.
     */
    private void showWebView(Attachment attachment) {
        if (attachment.getUrl() != null) {
            hideView(ivImagePoc);
            visibleView(webViewPoc);
            playVideoInWebView(attachment.getUrl());
        } else {
            hideAllView();
        }
    }

    /**
     * Returns true at the first attachment whose type priority is 1, 2 or 3. An empty list returns
     * false.
     */
    private boolean isAnyMultiMediaFileAvailable(ArrayList<Attachment> attachments){
        for(Attachment model: attachments){
            if(model.getType().getPriority()==1 || model.getType().getPriority()==2 ||model.getType().getPriority()==3)
                return true;
        }
        return false;
    }

    /**
     * The null checks let this run even when onCreateView has not set the views. Loading
     * about:blank unloads the current page, which ends its playback.
     */
    public void destroyMedia() {

        Log.e("Video onDestroyView", "Destroy media");
        if (progressbarPoc != null && progressbarPoc.getVisibility() == View.VISIBLE)
            progressbarPoc.setVisibility(View.GONE);

        if (webViewPoc != null) {
            webViewPoc.loadUrl("about:blank");
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        destroyMedia();
    }


    /**
     * Only the element at index 0 of the page's video tags is paused. Other video elements keep
     * playing.
     */
    private void pauseVideoFromWebView(WebView view) {
        String js = "javascript:("+
                "function() { "+
                    "document.getElementsByTagName('video')[0].pause(); "+
                "})()";
        view.loadUrl(js);
    }


}
