/*
 * Notes screen that loads the signed-in user's notes into a RecyclerView, or the selected
 * patient's notes in the doctor app. It lets the user add a note or fetch the notes as a PDF to
 * print or email. onCreateView inflates the layout and initUI wires the views, then calls
 * getNotesData. That response lands in callback, which parses it with getNotesParseList and
 * installs a fresh adapter. Adding a note replies to postCallback, which reloads the list, and the
 * adapter also calls back into getNotesData, so each change ends in a full reload. The print and
 * email tabs send the same PDF request and differ only in which callback handles it.
 */
package com.prinevio.ichframework.notes;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prinevio.ichframework.R;
import com.prinevio.ichframework.Utills.CustomizeAlertDialog;
import com.prinevio.ichframework.Utills.DateUtils;
import com.prinevio.ichframework.Utills.DownloadFileFromUrl;
import com.prinevio.ichframework.Utills.Utils;
import com.prinevio.ichframework.db.AppSharedPref;
import com.prinevio.ichframework.db.UserPreference;
import com.prinevio.ichframework.network.DiaryWebService;
import com.prinevio.ichframework.network.HealthTrackerWebservice;
import com.prinevio.ichframework.network.WebServiceV2;
import com.prinevio.ichframework.notes.adapter.CustomNotesListAdapter;
import com.prinevio.ichframework.notes.model.HtNotes;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HealthTrackerNotesFragment extends HealthTrackerBaseFragment implements View.OnClickListener {

    private Context context;
    private RecyclerView mRecyclerView;
    private RecyclerView.LayoutManager mLayoutManager;
    private CustomNotesListAdapter mAdapter;
    RelativeLayout headerView;
    /**
     * Static copy of the activity, set in initUI; the doctor-app check and the layout manager use
     * it.
     */
    static Context ctx;
    String noteId = "";
    LayoutInflater inflater;
    TextView printTab, emailTab, addNotesTab;
    /**
     * Shadows the base class field of the same name. The progress overrides below use this one, so
     * the base class copy stays null for this fragment.
     */
    LinearLayout progressBarLayout;
    private TextView action_header;
    LinearLayout actionlayout;
    /**
     * Name and URL from the latest PDF response; each print or email callback overwrites them.
     */
    String filename;
    String fileurl;

    WebServiceV2.WebServiceCallback callback = new WebServiceV2.WebServiceCallback() {
        @Override
        public void onResponseRecieved(JSONObject jsonObject) {

            // The overlay is hidden before the null check, so a failed request still clears the
            // spinner and leaves the current list on screen.
            hideProgressBar();
            if (null != jsonObject) {

                ArrayList<HtNotes> noteList = getNotesParseList(jsonObject);
                // Each load builds a new adapter instead of updating the old one. Its
                // refreshNoteData hook reloads from the server, so a change made through the
                // adapter leads back into this callback.
                mAdapter = new CustomNotesListAdapter(context, noteList, new CustomNotesListAdapter.NoteActionListener() {
                    @Override
                    public void refreshNoteData() {
                        getNotesData();
                    }
                });
                mRecyclerView.setAdapter(mAdapter);
                mRecyclerView.setNestedScrollingEnabled(true);
            }
        }
    };
    WebServiceV2.WebServiceCallback postCallback = new WebServiceV2.WebServiceCallback() {
        @Override
        public void onResponseRecieved(JSONObject jsonObject) {

            // Any non-null reply triggers a reload, without checking the success flag; the reload
            // then shows whatever the server holds.
            if (null != jsonObject) {
                getNotesData();
            }
        }
    };

    @Override
    public android.view.View onCreateView(android.view.LayoutInflater inflater, android.view.ViewGroup container, android.os.Bundle savedInstanceState) {

        // context and inflater are stored before initUI runs, because initUI, getNotesData and
        // addNotes all read them.
        View view = inflater.inflate(R.layout.health_tracker_notes, container, false);
        context = getActivity();
        this.inflater = inflater;
        initUI(view);
        return view;
    }

    private void initUI(View view) {

        // Goes through the base class, so the header close control is wired only on tablets.
        setDialogDismiss(view, getActivity(), getResources().getString(R.string.notes));
        ctx = getActivity();
        mRecyclerView = (RecyclerView) view.findViewById(R.id.notes_recycler_view);
        action_header = view.findViewById(R.id.header_action);
        actionlayout = view.findViewById(R.id.actionlayout);
        // Tablets show actionlayout. Phones hide it and make header_action open the add-note
        // dialog instead.
        if (isTablet()) {
            actionlayout.setVisibility(View.VISIBLE);
        } else {
            action_header.setVisibility(View.VISIBLE);
            actionlayout.setVisibility(View.GONE);
            action_header.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    addNotes();
                }
            });
        }
        mRecyclerView.setHasFixedSize(true);
        headerView = (RelativeLayout) view.findViewById(R.id.header_view);
        // In the doctor app the header is hidden, along with its title and close control.
        if (AppSharedPref.isDoctorApp(ctx)) {
            headerView.setVisibility(View.GONE);
        }
        printTab = (TextView) view.findViewById(R.id.printTab);
        emailTab = (TextView) view.findViewById(R.id.emailTab);
        addNotesTab = (TextView) view.findViewById(R.id.addNotes);
        printTab.setOnClickListener(this);
        emailTab.setOnClickListener(this);
        addNotesTab.setOnClickListener(this);
        // back_btn shares onClick with the tabs but is matched there by id, not by a stored
        // reference.
        view.findViewById(R.id.back_btn).setOnClickListener(this);


        mRecyclerView.setLayoutManager(new LinearLayoutManager(ctx));
        // Must come before getNotesData, whose showProgressBar call dereferences
        // progressBarLayout.
        setProgressBarLayout(view);
        getNotesData();
    }

    private void getNotesData() {

        showProgressBar();
        // destroy() is called before every getInstance(context) call on this service, both here
        // and in the note post.
        HealthTrackerWebservice.destroy();
        // The doctor app fetches notes for the patient returned by AppSharedPref.getDoctorPatient;
        // otherwise the session's own notes are fetched. Both requests reply to callback.
        if (AppSharedPref.isDoctorApp(getActivity())) {

            HealthTrackerWebservice.getInstance(context).getDoctorNotesData(false, callback, UserPreference.getUserData(context).getSessionToken(),
                    AppSharedPref.getDoctorPatient(getActivity()));
        } else {

            HealthTrackerWebservice.getInstance(context).getNotesData(false, callback, UserPreference.getUserData(context).getSessionToken());
        }

    }

    private void addNotes() {

        View view = inflater.inflate(R.layout.health_tracker_addnotes_dview, null);
        final EditText inputQuesEdit = (EditText) view.findViewById(R.id.inputQuestion);
        final CustomizeAlertDialog customizeAlertDialog = new CustomizeAlertDialog(getActivity(),
                view).setTitle(getResources().getString(R.string.ht_add_a_note)).setCloseIcon().showDialog();
        inputQuesEdit.requestFocus();
        // The keyboard is requested 200 ms after focus is set, giving the dialog just shown time
        // to come up.
        inputQuesEdit.postDelayed(new Runnable() {
            @Override
            public void run() {
                InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(inputQuesEdit, 0);
            }
        }, 200);
        TextView saveButton = (TextView) view.findViewById(R.id.saveButton);
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String mQuestion_note = inputQuesEdit.getText().toString();
                // Text is posted only when Utils.checkString accepts it. The post always uses the
                // user's own session token and has no patient argument, even in the doctor app.
                if (Utils.checkString(mQuestion_note)) {

                    HealthTrackerWebservice.destroy();
                    HealthTrackerWebservice.getInstance(context).postNotesData(true, postCallback,
                            UserPreference.getUserData(context).getSessionToken(), mQuestion_note);
                }
                // The dialog closes whether or not the note was sent, so rejected text is
                // discarded with no message.
                customizeAlertDialog.dismiss();
            }
        });
        view.findViewById(R.id.closeBtnPopup).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                customizeAlertDialog.dismiss();
            }
        });
    }

    /**
     * Builds a cancelable dialog with no title and a transparent background, as wide as its window
     * allows and as tall as its content. copyFrom keeps the window's other attributes.
     */
    private Dialog getDialogView(View view) {

        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(true);
        dialog.setContentView(view);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(dialog.getWindow().getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(lp);
        return dialog;
    }

    /**
     * Reads the same common_layout id as the base version but stores it in this class's own field,
     * which the two overrides below use.
     */
    @Override
    public void setProgressBarLayout(View v) {

        progressBarLayout = (LinearLayout) v.findViewById(R.id.common_layout);
    }

    @Override
    public void showProgressBar() {

        if (progressBarLayout.getVisibility() != View.VISIBLE) {
            progressBarLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void hideProgressBar() {

        if (progressBarLayout.getVisibility() != View.GONE) {
            progressBarLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {

        // The tabs are matched by reference. The back check is a separate if statement, not part
        // of this chain.
        if (v == printTab) {
            printQuestion();
        } else if (v == emailTab) {
            shareWithEmail();
        } else if (v == addNotesTab) {
            addNotes();
        }
        // On phones back_btn finishes the whole activity; on tablets this handler does nothing for
        // it.
        if (v.getId() == R.id.back_btn && !isTablet()) {
            getActivity().finish();
        }
    }

    private void printQuestion() {

        // When offline, nothing is requested and no message is shown. Print and email send the
        // same request for the user's id and differ only in the callback.
        if (Utils.isOnline(context)) {

            DiaryWebService.getInstance(context).getDoctorNotesPdf(true, reportcallbackPrint, UserPreference.getUserData(context).getSessionToken(),
                    UserPreference.getUserData(context).getId());
        }
    }

    private void shareWithEmail() {

        if (Utils.isOnline(context)) {
            DiaryWebService.getInstance(context).getDoctorNotesPdf(true, reportcallback, UserPreference.getUserData(context).getSessionToken(),
                    UserPreference.getUserData(context).getId());
        }
    }

    public WebServiceV2.WebServiceCallback reportcallback = new WebServiceV2.WebServiceCallback() {
        @Override
        public void onResponseRecieved(JSONObject jsonObject) {

            if (null != jsonObject) {
                if (jsonObject.optInt("success") == 1) {
                    try {
                        // getJSONObject throws when message is missing or is not an object. That
                        // case is only logged, with no toast.
                        JSONObject job = jsonObject.getJSONObject("message");
                        filename = job.optString("filename");
                        fileurl = job.optString("url");
                        if (null != filename || null != fileurl) {
                            // Passes isEmail as true here; the print callback passes false for the
                            // same download.
                            downlaodAndPrintEmailPdf(true, filename, fileurl);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    // Any success value other than 1 shows the error toast, including a missing
                    // key, which optInt reads as 0.
                    Toast.makeText(context, R.string.error_fetching_question, Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(context, R.string.error_fetching_question, Toast.LENGTH_SHORT).show();
            }
        }
    };
    public WebServiceV2.WebServiceCallback reportcallbackPrint = new WebServiceV2.WebServiceCallback() {
        @Override
        public void onResponseRecieved(JSONObject jsonObject) {

            if (null != jsonObject) {
                if (jsonObject.optInt("success") == 1) {
                    try {
                        JSONObject job = jsonObject.getJSONObject("message");
                        filename = job.optString("filename");
                        fileurl = job.optString("url");
                        if (null != filename || null != fileurl) {
                            downlaodAndPrintEmailPdf(false, filename, fileurl);
                        } else {
                            Toast.makeText(context, R.string.error_fetching_question, Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    Toast.makeText(context, R.string.error_fetching_question, Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(context, R.string.error_fetching_question, Toast.LENGTH_SHORT).show();
            }
        }
    };

    public void downlaodAndPrintEmailPdf(boolean isEmail, String fileName, String URL) {
        // Starts a DownloadFileFromUrl task with the activity, the email flag and the name. The
        // URL goes both to the constructor and to execute.
        new DownloadFileFromUrl(getActivity(), isEmail, fileName, URL).execute(URL);
    }

    /**
     * Static and uses no fragment state. Any exception is caught and the list built so far is
     * returned. For example, with a three-entry array whose second entry is not an object, the
     * list holds only the first note.
     */
    public static ArrayList<HtNotes> getNotesParseList(JSONObject jsonObject) {

        ArrayList<HtNotes> list = new ArrayList<>();
        try {
            // getInt throws when the success key is missing, which sends control to the catch. A
            // value other than 1 returns an empty list.
            if (jsonObject.getInt("success") == 1) {
                JSONArray responseArray = jsonObject.getJSONArray("message");
                for (int i = 0; i < responseArray.length(); i++) {
                    JSONObject job = responseArray.getJSONObject(i);
                    HtNotes item = new HtNotes();
                    item.setId(job.optString("id"));
                    item.setText(job.optString("text"));
                    item.setDate(job.optString("date"));
                    // Only non-empty dates are reformatted by DateUtils; optString gives an empty
                    // string for a missing date, and that value is kept as it is.
                    if (null != item.getDate() && !item.getDate().equalsIgnoreCase("")) {
                        item.setDate(DateUtils.getDateTimeInMediumFormat(item.getDate()));
                    }
                    list.add(item);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }
}
