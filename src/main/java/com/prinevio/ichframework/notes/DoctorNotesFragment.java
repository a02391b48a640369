/*
 * Hosts the doctor notes screen for the patient id kept in shared preferences. It embeds a
 * CommentsCommonFragment that loads the notes, a search box whose results replace the list, and a
 * button that opens a dialog for adding a note. Search results reach the child through
 * updateListView. Clearing the query after a search, or saving a note that gets a non-null reply,
 * reloads the full list through the child's getDataFromServer. isSearchedData records whether the
 * child is currently showing search results.
 */
package com.prinevio.ichframework.notes;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.SearchView;
import androidx.cardview.widget.CardView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.prinevio.ichframework.R;
import com.prinevio.ichframework.Utills.FragmentUtils;
import com.prinevio.ichframework.Utills.Utils;
import com.prinevio.ichframework.db.AppSharedPref;
import com.prinevio.ichframework.db.UserPreference;
import com.prinevio.ichframework.network.HealthTrackerWebservice;
import com.prinevio.ichframework.network.WebServiceV2;

import org.json.JSONObject;

/*
 * Shows doctor notes (common to both modules).
 */
public class DoctorNotesFragment extends HealthTrackerBaseFragment {

    CommentsCommonFragment mCommentsCommonFragment;
    LayoutInflater inflater;
    FloatingActionButton floatingButton;
    CardView cardView;
    Context ctx;
    FrameLayout mFrameLayoutContainer;
    private SearchView mSearch;
    private ProgressBar mSearchprogressbar;
    /**
     * True while the child shows search results; only then does clearing the query trigger a full
     * reload.
     */
    private boolean isSearchedData = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.ms_doctor_notes_view, container, false);
        this.inflater = inflater;
        getUiControls(view);
        return view;
    }

    private void getUiControls(View view) {

        setProgressBarLayout(view);
        ctx = getActivity();
        cardView = (CardView) view.findViewById(R.id.card_view);
        cardView.setCardBackgroundColor(Utils.getColor(ctx, R.color.white));
        mFrameLayoutContainer = (FrameLayout) view.findViewById(R.id.fl_fragment_container);

        floatingButton = (FloatingActionButton) view.findViewById(R.id.floatingButton);
        floatingButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addNotes();
            }
        });
        initSearchView(view);
    }

    private void initSearchView(View view) {
        mSearch = (SearchView) view.findViewById(R.id.search);
        mSearch.setOnQueryTextListener(search);
        mSearchprogressbar = (ProgressBar) view.findViewById(R.id.search_progress_bar);
        mSearch.setOnCloseListener(new SearchView.OnCloseListener() {

            @Override
            public boolean onClose() {

                // Emptying the query goes through onQueryTextChange, which reloads the full list
                // if results were showing; returning true stops the default close handling from
                // running.
                mSearch.setQuery("", false);
                mSearch.onActionViewCollapsed();
                hideSearchProgressBar();
                return true;
            }
        });
        // Expanding the search view and then clearing its focus shows the field without raising
        // the keyboard when the screen opens.
        mSearch.setIconified(false);
        mSearch.clearFocus();
    }

    SearchView.OnQueryTextListener search = new SearchView.OnQueryTextListener() {

        @Override
        public boolean onQueryTextSubmit(String newText) {

            // A submitted empty query restores the full list only after a search. One or two
            // characters return false, leaving the SearchView to its default handling, and three
            // or more start a search.
            if (newText.length() == 0) {
                if (isSearchedData) {
                    isSearchedData = false;
                    hideSearchProgressBar();
                    refreshSearch();
                }
                return true;
            } else if (newText != null & newText.length() > 2) {
                sendSearchNoteRequest(newText);

                return true;
            } else {
                return false;
            }
        }

        @Override
        public boolean onQueryTextChange(String newText) {

            // A search runs on every change once the text has three or more characters: typing
            // "pai" sends a request at the third letter and again for each further letter, and
            // deleting back to empty reloads the full list if results were shown.
            if (newText.length() == 0) {
                hideSearchProgressBar();
                if (isSearchedData) {
                    isSearchedData = false;
                    refreshSearch();
                }
                return true;
            } else if (newText.length() < 3) {
                return false;
            } else {
                sendSearchNoteRequest(newText);
                return true;
            }
        }
    };

    private void refreshSearch() {
        // Does nothing until onActivityCreated has created the child. After this, the child also
        // calls callback, which closes the keyboard, and the listener stays set for later loads
        // too.
        if (mCommentsCommonFragment != null) {
            mCommentsCommonFragment.getDataFromServer();
            mCommentsCommonFragment.setCallback(callback);
        }
    }

    private void sendSearchNoteRequest(String searchQuery) {
        HealthTrackerWebservice.destroy();
        String routeId = AppSharedPref.getDoctorPatient(ctx);
        showSearchProgressBar();
        // Set before the reply arrives, so clearing the query while a search is still in flight
        // also reloads the full list.
        isSearchedData = true;
        HealthTrackerWebservice.getInstance(ctx).searchDoctorNotes(false, searchQuery, routeId, searchCallback, UserPreference.getUserData(ctx).getSessionToken());
    }

    WebServiceV2.WebServiceCallback searchCallback = new WebServiceV2.WebServiceCallback() {
        @Override
        public void onResponseRecieved(JSONObject jsonObject) {
            // The child's updateListView handles a null reply by showing its no-data message.
            hideSearchProgressBar();
            if (mCommentsCommonFragment != null) {
                mCommentsCommonFragment.updateListView(jsonObject);
            }
        }
    };

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // A new child is created each time the activity is created. setRoute must come before the
        // replace because the child reads its route when its own onActivityCreated starts the
        // first load; the route is the resource string filled with the stored patient id.
        mCommentsCommonFragment = new CommentsCommonFragment();
        mCommentsCommonFragment.setRoute(String.format(getString(R.string.mp_patient_notes_route), AppSharedPref.getDoctorPatient(getActivity())));
        FragmentUtils.replaceFragmentWithoutStack(getActivity(), mCommentsCommonFragment, R.id.fl_fragment_container);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    private void addNotes() {

        final View dialogView = inflater.inflate(R.layout.doctor_add_notes_view, null);
        final EditText inputQuesEdit = (EditText) dialogView.findViewById(R.id.inputQuestion);
        // custom dialog
        final Dialog dialog = getDialogView(dialogView);
        dialog.show();

        inputQuesEdit.requestFocus();
        // The keyboard request is delayed by 200 ms so it runs after the dialog has been shown.
        inputQuesEdit.postDelayed(new Runnable() {
            @Override
            public void run() {
                InputMethodManager keyboard = (InputMethodManager)
                        ctx.getSystemService(Context.INPUT_METHOD_SERVICE);
                keyboard.showSoftInput(inputQuesEdit, 0);
            }
        }, 200);

        TextView saveButton = (TextView) dialogView.findViewById(R.id.saveButton);
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                String value = inputQuesEdit.getText().toString();

                // Utils.checkString gates the post; if it fails, the dialog stays open and only a
                // toast appears. If it passes, the request, keyboard hiding and dismissal all
                // happen at once, without waiting for the reply.
                if (Utils.checkString(value)) {
                    HealthTrackerWebservice.destroy();
                    HealthTrackerWebservice.getInstance(ctx).postDoctorNotesData(true, postCallback, UserPreference.getUserData(ctx).getSessionToken(), value,
                            AppSharedPref.getDoctorPatient(ctx));
                    hideKeyboard(dialogView);
                    dialog.dismiss();
                } else {
                    Toast.makeText(ctx, R.string.please_enter_notes, Toast.LENGTH_SHORT).show();
                }
            }
        });

        dialogView.findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

    }

    WebServiceV2.WebServiceCallback postCallback = new WebServiceV2.WebServiceCallback() {
        @Override
        public void onResponseRecieved(JSONObject jsonObject) {
            // A null reply leaves the list unchanged; any non-null reply reloads it, whatever its
            // contents.
            if (jsonObject != null) {
                if (mCommentsCommonFragment != null) {
                    mCommentsCommonFragment.getDataFromServer();
                }
            }
        }
    };

    private void hideKeyboard(View view) {
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) ctx.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }

    }

    private Dialog getDialogView(View dialogView) {

        final Dialog dialog = new Dialog(ctx);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(true);
        dialog.setContentView(dialogView);
        // The transparent window background lets the dialog layout's own background show in place
        // of the default frame.
        ColorDrawable colorDrawable = new ColorDrawable(Color.TRANSPARENT);
        dialog.getWindow().setBackgroundDrawable(colorDrawable);
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(dialog.getWindow().getAttributes());

        // Phones get a full-width dialog and tablets one sized to its content; the height always
        // wraps the content.
        if (Utils.isTablet(getActivity())) {
            lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
        } else {
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        }

        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(lp);
        return dialog;
    }

    /**
     * Called by CommentsCommonFragment after each load reply while it is attached.
     */
    public interface NotesCallback {

        void onResponse();
    }

    NotesCallback callback = new NotesCallback() {
        @Override
        public void onResponse() {
            // Runs 200 ms after the reply, through a Handler bound to the calling thread's Looper.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    closeKeyboard();
                }
            }, 200);
        }
    };

    public void showSearchProgressBar() {
        if (mSearchprogressbar != null)
            mSearchprogressbar.setVisibility(View.VISIBLE);
    }

    public void hideSearchProgressBar() {
        if (mSearchprogressbar != null)
            mSearchprogressbar.setVisibility(View.GONE);
    }

    /**
     * The window token comes from the search view, so this hides the keyboard for the search
     * field's window; ctx must already be set.
     */
    private void closeKeyboard() {

        InputMethodManager imm = (InputMethodManager) ctx.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(mSearch.getWindowToken(), 0);
    }

}
