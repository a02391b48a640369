/*
 * Backs the document list: each row shows a document's title, category, upload date and poster,
 * with a thumbnail chosen by file type, and has swipe-revealed Delete and Edit actions. Tapping a
 * row opens media URLs directly in IchWebViewActivity, downloads zip, rar and mkv files to
 * external storage through DownloadTask, and sends other files through an online document viewer.
 * Delete asks for confirmation, calls DocumentWebServices, and on success asks the owning
 * GetDocumentFragment to reload. Edit asks that fragment to open the edit screen for the row, so
 * the fragment is both the list's owner and the target of these callbacks.
 */
package com.prinevio.ichframework.document.adapters;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatButton;
import androidx.recyclerview.widget.RecyclerView;

import com.prinevio.ichframework.R;
import com.prinevio.ichframework.Utills.LogUtils;
import com.prinevio.ichframework.db.UserPreference;
import com.prinevio.ichframework.document.classes.DocumentUtils;
import com.prinevio.ichframework.document.fragment.GetDocumentFragment;
import com.prinevio.ichframework.document.model.GetDocumentModel;
import com.prinevio.ichframework.document.swipereveallayout.SwipeRevealLayout;
import com.prinevio.ichframework.document.swipereveallayout.ViewBinderHelper;
import com.prinevio.ichframework.document.webservices.DocumentWebServices;
import com.prinevio.ichframework.font.CustomFontTextView;
import com.prinevio.ichframework.network.WebServiceV2;
import com.prinevio.ichframework.webview.IchWebViewActivity;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONObject;

public class GetDocumentRecyclerViewAdapter extends RecyclerView.Adapter{

    /**
     * Backing list read by position when binding, on row taps and on delete; the constructor
     * stores the caller's reference.
     */
    ArrayList<GetDocumentModel> documentModelArrayList;
    Context mContext;
    /**
     * Receives the reload request after a successful delete and the edit request for a row.
     */
    GetDocumentFragment notifyManager;
    /**
     * Tracks swipe-open state for the rows bound through it.
     */
    private final ViewBinderHelper viewBinderHelper = new ViewBinderHelper();


    public GetDocumentRecyclerViewAdapter(Context context, ArrayList<GetDocumentModel> documentModelArrayList,
                                          GetDocumentFragment notifyManager){

        this.mContext=context;
        this.documentModelArrayList =documentModelArrayList;
        this.notifyManager=notifyManager;

    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v1 = LayoutInflater.from(parent.getContext()).inflate(R.layout.document_get_item, parent, false);
        return new ViewHolder(v1);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        final ViewHolder viewHolder = (ViewHolder)holder;
        viewBinderHelper.bind(viewHolder.swipeRevealLayout,"id");
        TextView txtDocumentName = viewHolder.txtDocumentName;
        TextView txtCategory = viewHolder.txtCategory;
        TextView txtDate =viewHolder.txtDate;
        TextView txtPostBy =viewHolder.txtPostBy;
        TextView txtDelete = viewHolder.txtDelete;
        CustomFontTextView txtEdit=viewHolder.txtEdit;
        ImageView imgDocumentThumbnail = viewHolder.imgDocumentThumbnail;


        GetDocumentModel getDocumentModel=documentModelArrayList.get(position);
        String documentName=getDocumentModel.getTitle();
        String category=getDocumentModel.getCategory();
        String url=getDocumentModel.getUrl();
        String date=getDocumentModel.getUploaded();
        String postBy=getDocumentModel.getPostedBy();

        // trim() is called on each field, so the model must supply non-null title, category,
        // upload date and poster.
        txtDocumentName.setText(documentName.trim());
        txtCategory.setText(category.trim());
        txtDate.setText(date.trim());
        txtPostBy.setText(postBy.trim());

        DocumentUtils.setImageAccordingToFileType(mContext, url, imgDocumentThumbnail);

        // The row position is stored as the Delete button's tag and read back when deletion is
        // confirmed.
        txtDelete.setTag(position);

        // Tapping the row body, as opposed to the swipe actions, opens or downloads the file.
        viewHolder.swipe_containerRelative.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Extension checks use contains on the whole URL, so a match anywhere counts, and
                // a name like "x.aac" matches ".aa" and opens directly. For example,
                // ".../report.pdf" matches none, is neither archive nor mkv, and goes to the
                // viewer.
                String url =documentModelArrayList.get(position).getUrl();
                String mTitle =documentModelArrayList.get(position).getTitle();

                // Media files open directly; archives and mkv are downloaded; anything else goes through the online viewer
                if(!url.toString().contains(".jpg") && !url.toString().contains(".jpeg") && !url.toString().contains(".png") && !url.toString().contains(".gif") &&
                        !url.toString().contains(".3gp") && !url.toString().contains(".mpg") && !url.toString().contains(".mpeg") && !url.toString().contains(".mpe") && !url.toString().contains(".mp4") && !url.toString().contains(".avi")
                        && !url.toString().contains(".wav") && !url.toString().contains(".mp3")  && !url.toString().contains(".amr")
                        && !url.toString().contains(".aa") && !url.toString().contains(".act")  && !url.toString().contains(".aiff")
                        && !url.toString().contains(".m4p") && !url.toString().contains(".raw")  && !url.toString().contains(".wma")
                        && !url.toString().contains(".wv") && !url.toString().contains(".ogg")  ) {
                    // Downloads are saved as "sample" plus the extension, whatever the real file
                    // name is; a URL containing both .zip and .rar is saved as sample.zip.
                    if(url.toString().contains(".zip") || url.toString().contains(".rar") ){
                        String fileName="";
                        if(url.contains(".zip")){
                            fileName="sample"+".zip";
                        }else{
                            fileName="sample"+".rar";
                        }
                        DownloadTask downloadTask = new DownloadTask();
                        downloadTask.execute(url,fileName);
                        return;
                    }else if(url.toString().contains(".mkv")) {
                        DownloadTask downloadTask = new DownloadTask();
                        downloadTask.execute(url,"sample"+".mkv");
                        return;
                    }

                    // The file URL is URL-encoded, so any query string in it stays part of the
                    // file URL rather than the viewer's own query.
                    String urlPdfDesign="https://docs.google.com/viewerng/viewer?url=";
                    url = urlPdfDesign + Uri.encode(url);
                }

                // Both direct media URLs and viewer URLs reach this point; the row title is passed
                // as intent_title.
                Intent browserIntent = new Intent(mContext, IchWebViewActivity.class);
                browserIntent.putExtra("url", url);
                browserIntent.putExtra("intent_title", mTitle);
                mContext.startActivity(browserIntent);



            }
        });

    }

    @Override
    public int getItemCount() {
        // Returns the list size, which is 0 for an empty list.
        if(documentModelArrayList.size() >0){
            return documentModelArrayList.size();
        }
        return 0;
    }


    /**
     * Holds the row views and is itself the click listener for both Delete and Edit, telling them
     * apart by view id.
     */
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
        CustomFontTextView txtDocumentName, txtCategory, txtDate, txtPostBy;
        CustomFontTextView txtDelete,txtEdit;
        ImageView imgDocumentThumbnail;
        public LinearLayout swipeableContent,noSwipableContent;
        SwipeRevealLayout swipeRevealLayout;

        AppCompatButton appCompatButton;

        LinearLayout swipe_containerRelative;

        public ViewHolder(View view) {
            super(view);
            txtDocumentName = (CustomFontTextView)view.findViewById(R.id.txtDocumentName);
            txtCategory = (CustomFontTextView)view.findViewById(R.id.txtCategory);
            txtDate = (CustomFontTextView)view.findViewById(R.id.txtDate);
            txtPostBy = (CustomFontTextView)view.findViewById(R.id.txtPostedBy);
            imgDocumentThumbnail = (ImageView)view.findViewById(R.id.imgDocumentThumbnail);
            txtEdit = (CustomFontTextView)view.findViewById(R.id.txtEdit);
            swipeRevealLayout = view.findViewById(R.id.lyt_container);
            txtDelete = (CustomFontTextView) view.findViewById(R.id.txtDelete);

            swipe_containerRelative=view.findViewById(R.id.swipe_containerRelative);

            txtDelete.setOnClickListener(this);
            txtEdit.setOnClickListener(this);

        }

        @Override
        public void onClick(final View view) {
            if(view.getId() == R.id.txtDelete){
                Log.e("Clicked","Delete");
                AlertDialog.Builder builder = new AlertDialog.Builder(mContext,R.style.AppCompatAlertDialogStyleForDocument);
                builder.setTitle(mContext.getResources().getString(R.string.document));
                builder.setMessage(mContext.getResources().getString(R.string.remove_document));
                builder.setCancelable(false);
                builder.setPositiveButton(mContext.getResources().getString(R.string.cp_yes), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // The position comes from the tag set at bind time, and that list entry's
                        // id is what gets deleted.
                        int pos = (int)view.getTag();
                        // The shared DocumentWebServices instance is dropped and rebuilt with this
                        // context before each delete.
                        DocumentWebServices.destroy();
                        DocumentWebServices webServices = DocumentWebServices.getInstance(mContext);
                        webServices.deleteDocument(true,
                                UserPreference.getUserData(mContext).getSessionToken(),
                                deleteCallBack,documentModelArrayList.get(pos).get_id());
                    }});
                builder.setNegativeButton(mContext.getResources().getString(R.string.cp_no), null);
                builder.show();
            }else if(view.getId() == R.id.txtEdit){
                Log.e("Clicked","Edit clicked");
                // Edit uses the holder's current adapter position, not the position captured at
                // bind time.
                notifyManager.openAddDocumentActivity(getAdapterPosition());
            }
        }

        /**
         * A null response is ignored. A success field equal to "1" reloads the list through the
         * fragment; any other value shows the server's message as a toast.
         */
        WebServiceV2.WebServiceCallback deleteCallBack =  new WebServiceV2.WebServiceCallback() {
            @Override
            public void onResponseRecieved(JSONObject response) {
                if (response != null) {

                    try{
                        if(response.optString("success").equals("1")){
                            notifyManager.getDocument();
                        }else {
                            Toast.makeText(mContext,response.optString("message"),Toast.LENGTH_SHORT).show();

                        }
                    }
                    catch(Exception e){
                        LogUtils.LOGE("Exception in:", e.toString());
                    }
                }
            }
        };

    }

    /**
     * Downloads one file on a background thread while a horizontal progress dialog counts from 0
     * to 100.
     */
    private class DownloadTask extends AsyncTask<String, Integer, String> {

        private ProgressDialog pDialog;

        /**
         * Bridges progress from DocumentUtils.downloadZipFile on the background thread to
         * publishProgress, so onProgressUpdate moves the dialog on the UI thread.
         */
        CallProgress callProgress = new CallProgress() {
            @Override
            public void call(int t) {
                publishProgress(t);
            }
        };
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pDialog = new ProgressDialog(mContext);
            pDialog.setMessage(mContext.getResources().getString(R.string.downloading_file));
            pDialog.setIndeterminate(false);
            pDialog.setMax(100);
            pDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            pDialog.setCancelable(true);
            pDialog.show();
        }

        @Override
        protected String doInBackground(String... Url) {
            // Parameters are positional: index 0 is the file URL and index 1 is the file name to
            // save under.
            String fileUrl = Url[0];
            String fileName = Url[1];

            final String LOG_TAG = "LOG_TAG";

            // Files go into a "load" folder at the external storage root; mkdirs creates it if it
            // is absent.
            String path = Environment.getExternalStorageDirectory().toString() + "/load";

            Log.v(LOG_TAG, "PATH: " + path);

            File file = new File(path);
            file.mkdirs();
            File outputFile = new File(file, fileName);

            DocumentUtils.downloadZipFile(fileUrl, outputFile,callProgress);

            // The same message is returned whatever the download did, so onPostExecute only logs
            // it and closes the dialog.
            return "Download Completed!";
        }

        @Override
        protected void onProgressUpdate(Integer... progress) {
            super.onProgressUpdate(progress);
            pDialog.setProgress(progress[0]);
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            Log.d("DownloadFragment ", result);
            // Cancelling the dialog with back does not cancel the task, and dismissing it is
            // skipped if the host activity is gone by then.
            try {
                if (pDialog.isShowing()) {
                    pDialog.dismiss();
                }
            } catch (IllegalArgumentException e) {
                LogUtils.LOGE("Exception in:", e.toString());
            }
        }
    }

    /**
     * Progress sink handed to the download helper; each value it receives becomes the dialog's
     * progress out of 100.
     */
    public interface CallProgress {
        void call(int t);
    }

}
