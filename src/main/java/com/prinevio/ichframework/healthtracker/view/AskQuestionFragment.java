/*
 * Shows the signed-in user's saved questions for a doctor in a list and lets the user add, edit,
 * delete, print or email them. getUIControl binds the views and calls getCommentInfo, and its
 * reply reaches getAskDocData through askDocInfoCallback, which rebuilds the model list and
 * adapter. The adapter reports edit and delete taps through askDoctorInterFace. Edit, add and
 * delete requests all answer on editDocInfoCallback, which reloads the list on success. Print and
 * email request the same PDF and differ only in the flag passed to downlaodAndPrintEmailPdf.
 */
package com.prinevio.ichframework.healthtracker.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.prinevio.ichframework.R;
import com.prinevio.ichframework.Utills.CustomizeAlertDialog;
import com.prinevio.ichframework.Utills.DownloadFileFromUrl;
import com.prinevio.ichframework.Utills.Utils;
import com.prinevio.ichframework.db.UserPreference;
import com.prinevio.ichframework.healthtracker.htinterface.AskDoctorInterFace;
import com.prinevio.ichframework.healthtracker.view.adapter.HealthTrackerAskDoctorListAdapter;
import com.prinevio.ichframework.model.DiaryAskDoctorModel;
import com.prinevio.ichframework.network.DiaryWebService;
import com.prinevio.ichframework.network.WebServiceV2;
import com.prinevio.ichframework.notes.HealthTrackerBaseFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AskQuestionFragment extends HealthTrackerBaseFragment implements View.OnClickListener {

    /**
     * Rebuilt from scratch by each list response whose "message" is an array, so its positions
     * match the adapter rows that the item-click toast indexes. It stays null until the first such
     * response.
     */
    List<DiaryAskDoctorModel> askDoctorArrayList;
    /**
     * Set in onAttach, which runs before onCreateView, so every later request, toast and keyboard
     * lookup can use it.
     */
    Context mContext;
    HealthTrackerAskDoctorListAdapter askDocAdapter;
    /**
     * Taken from the activity in getUIControl and used only to inflate the add and edit dialog
     * layouts.
     */
    LayoutInflater inflater;
    TextView printTab, emailTab, addQueTab, noDataAvailable;
    /**
     * filename and fileurl hold the last PDF reply's values; both the print and the email
     * callbacks overwrite them before downloading.
     */
    String filename;
    String fileurl;
    /**
     * Passed to each new adapter so row actions come back here: edit opens the prefilled dialog,
     * and delete asks for confirmation before sending anything.
     */
    AskDoctorInterFace askDoctorInterFace = new AskDoctorInterFace() {
        @Override
        public void editAnswer(DiaryAskDoctorModel model) {
            editQuestion(model);
        }

        @Override
        public void deleteQuestion(String questionId) {
            showAskDocQuestionDeletePopup(questionId);
        }
    };

    Utils.DialogButtonClickListener clickListener = new Utils.DialogButtonClickListener() {
        @Override
        public void onPositiveButtonClick() {
            if (Utils.isOnline(mContext)) {
                if (progressBarLayout.getVisibility() != View.VISIBLE) {
                    progressBarLayout.setVisibility(View.VISIBLE);
                }
                DiaryWebService.getInstance(mContext).deleteQuestion(false, editDocInfoCallback, UserPreference.getUserData(mContext).getSessionToken(), mContext, questionId);

            } else {

                Toast.makeText(mContext, mContext.getResources().getString(R.string.error_network_unreachable), Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void onNegativeButtonClick() {
        }
    };
    /**
     * Set by showAskDocQuestionDeletePopup to the id awaiting confirmation; that dialog's own
     * delete call sends its captured parameter.
     */
    String questionId = "";
    /**
     * Email path: when success is 1 it reads "filename" and "url" from the "message" object and
     * downloads with flag true. A null reply or any other success value shows the fetch-error
     * toast, while a "message" that is not an object only logs the exception.
     */
    public WebServiceV2.WebServiceCallback reportcallback = new WebServiceV2.WebServiceCallback() {
        @Override
        public void onResponseRecieved(JSONObject response) {
            if (response != null) {

                if (response.optInt("success") == 1) {
                    try {
                        JSONObject jsonObject = response.getJSONObject("message");

                        filename = jsonObject.optString("filename");
                        fileurl = jsonObject.optString("url");
                        downlaodAndPrintEmailPdf(true, filename, fileurl);


                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                } else {

                    Toast.makeText(mContext, R.string.error_fetching_question, Toast.LENGTH_SHORT).show();
                }

            } else {

                Toast.makeText(mContext, R.string.error_fetching_question, Toast.LENGTH_SHORT).show();
            }
        }
    };
    /**
     * Print path, parsing the reply the same way as reportcallback but downloading with flag
     * false.
     */
    public WebServiceV2.WebServiceCallback reportcallbackPrint = new WebServiceV2.WebServiceCallback() {
        @Override
        public void onResponseRecieved(JSONObject response) {

            if (response != null) {

                if (response.optInt("success") == 1) {
                    try {
                        JSONObject jsonObject = response.getJSONObject("message");

                        filename = jsonObject.optString("filename");
                        fileurl = jsonObject.optString("url");
                        if (filename != null || fileurl != null) {

                            downlaodAndPrintEmailPdf(false, filename, fileurl);

                        } else {

                            Toast.makeText(mContext, R.string.error_fetching_question, Toast.LENGTH_SHORT).show();
                        }


                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                } else {

                    Toast.makeText(mContext, R.string.error_fetching_question, Toast.LENGTH_SHORT).show();
                }

            } else {

                Toast.makeText(mContext, R.string.error_fetching_question, Toast.LENGTH_SHORT).show();
            }
        }
    };
    /**
     * Static, so these hold the views of whichever instance last ran getUIControl; every callback
     * below reads them to bind the list and toggle the spinner.
     */
    static ListView queListView;
    static LinearLayout progressBarLayout;
    /**
     * Shared reply handler for edit, add and delete. It always hides the spinner, then reloads the
     * whole list only when success is 1; a failed or null reply leaves the list unchanged and
     * shows no message.
     */
    public WebServiceV2.WebServiceCallback editDocInfoCallback = new WebServiceV2.WebServiceCallback() {
        @Override
        public void onResponseRecieved(JSONObject response) {
            if (progressBarLayout.getVisibility() != View.GONE) {
                progressBarLayout.setVisibility(View.GONE);
            }
            if (response != null) {
                if (response.optInt("success") == 1) {

                    getCommentInfo();
                }
            }
        }
    };
    /**
     * Hides the spinner even for a null reply, but only a non-null reply reaches getAskDocData.
     */
    public WebServiceV2.WebServiceCallback askDocInfoCallback = new WebServiceV2.WebServiceCallback() {
        @Override
        public void onResponseRecieved(JSONObject response) {

            if (progressBarLayout.getVisibility() != View.GONE) {
                progressBarLayout.setVisibility(View.GONE);
            }
            if (response != null) {

                getAskDocData(response);


            }
        }

    };

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.ask_doctor_fragment_view, container, false);
        getUIControl(view);
        return view;
    }

    private void getUIControl(View view) {

        setDialogDismiss(view, getActivity(), getResources().getString(R.string.questions));

        // The header is hidden only when the IS_TABLET resource is false, so tablets keep it.
        if (!getResources().getBoolean(R.bool.IS_TABLET)) {
            hideHeader(view);
        }


        inflater = LayoutInflater.from(getActivity());
        noDataAvailable = (TextView) view.findViewById(R.id.noDataTextView);
        queListView = (ListView) view.findViewById(R.id.qestionList);

        // Tapping a row only toasts its question text; position indexes askDoctorArrayList, which
        // the current adapter was built from.
        queListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, final View view,
                                    int position, long id) {


                Toast.makeText(getActivity(), "" + askDoctorArrayList.get(position).getQuestion(), Toast.LENGTH_SHORT).show();


            }
        });

        printTab = (TextView) view.findViewById(R.id.printTab);
        emailTab = (TextView) view.findViewById(R.id.emailTab);
        addQueTab = (TextView) view.findViewById(R.id.addQueTab);

        // Must be found before getCommentInfo below, which makes it visible at once; the reply
        // callbacks read it as well.
        progressBarLayout = (LinearLayout) view.findViewById(R.id.common_layout);

        printTab.setOnClickListener(this);
        emailTab.setOnClickListener(this);
        addQueTab.setOnClickListener(this);

        // Loads the list as the view is built. This comes last because the request and its reply
        // need progressBarLayout, noDataAvailable and queListView already bound.
        getCommentInfo();

    }

    @Override
    public void onAttach(Context context) {

        super.onAttach(context);
        mContext = context;
    }

    /**
     * Fetches the user's questions with the stored session token and user id. Offline, it only
     * toasts and leaves the current list and spinner as they are. It runs on first load and again
     * after each successful edit, add or delete.
     */
    public void getCommentInfo() {


        if (Utils.isOnline(mContext)) {
            if (progressBarLayout.getVisibility() != View.VISIBLE) {
                progressBarLayout.setVisibility(View.VISIBLE);
            }
            // The client is destroyed and fetched again before the list, edit and add requests;
            // delete, print and email reuse the current instance.
            DiaryWebService.destroy();
            DiaryWebService.getInstance(mContext).getAskDoctorInfo(false, askDocInfoCallback,
                    UserPreference.getUserData(mContext).getSessionToken(), UserPreference.getUserData(mContext).getId());

        } else {

            Toast.makeText(mContext, mContext.getResources().getString(R.string.error_network_unreachable), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Reads "message" as an array of objects with id, question, answer and date, then replaces the
     * list, the adapter and the empty-state text. When "message" is missing or is not an array,
     * nothing on screen changes. For example, two objects give two models, hide noDataAvailable
     * and bind a two-row adapter, while an empty array shows noDataAvailable over an empty list.
     */
    private void getAskDocData(JSONObject response) {

        JSONArray ask_doc_info_array = response.optJSONArray("message");
        if (ask_doc_info_array != null) {
            askDoctorArrayList = new ArrayList<>();
            for (int i = 0; i < ask_doc_info_array.length(); i++) {

                JSONObject ask_doc_obj = ask_doc_info_array.optJSONObject(i);
                // optString turns a missing field into an empty string rather than null.
                String id = ask_doc_obj.optString("id");
                String answer = ask_doc_obj.optString("answer");
                String question = ask_doc_obj.optString("question");
                String date = ask_doc_obj.optString("date");

                // The constructor takes question before answer, the reverse of the order the
                // fields are read above.
                DiaryAskDoctorModel diaryAskDoctorModel = new DiaryAskDoctorModel(id, question, answer, date);
                askDoctorArrayList.add(diaryAskDoctorModel);

            }
            if (askDoctorArrayList.size() == 0) {
                noDataAvailable.setVisibility(View.VISIBLE);
            } else {
                noDataAvailable.setVisibility(View.GONE);

            }
            askDocAdapter = new HealthTrackerAskDoctorListAdapter(mContext, askDoctorArrayList, askDoctorInterFace);
            queListView.setAdapter(askDocAdapter);

        }
    }

    /**
     * The parameter is the question id. Confirming while online shows the spinner and sends the
     * delete, and the reply reloads the list; offline it only toasts. The dialog closes in either
     * case, and cancelling just closes it.
     */
    private void showAskDocQuestionDeletePopup(final String question) {
        questionId = question;

        new CustomizeAlertDialog(mContext, new CustomizeAlertDialog.OnDialogClickListener() {
            @Override
            public void onDialogPositiveButtonClick(CustomizeAlertDialog customizeAlertDialog) {
                if (Utils.isOnline(mContext)) {
                    if (progressBarLayout.getVisibility() != View.VISIBLE) {
                        progressBarLayout.setVisibility(View.VISIBLE);
                    }
                    DiaryWebService.getInstance(mContext).deleteQuestion(false, editDocInfoCallback,
                            UserPreference.getUserData(mContext).getSessionToken(), mContext, question);

                } else {

                    Toast.makeText(mContext, mContext.getResources().getString(R.string.error_network_unreachable), Toast.LENGTH_SHORT).show();
                }
                customizeAlertDialog.dismiss();
            }

            @Override
            public void onDialogNegativeButtonClick(CustomizeAlertDialog customizeAlertDialog) {
                customizeAlertDialog.dismiss();
            }
        }).setTitle(getString(R.string.delete)).setSubTitle(getString(R.string.delete_ques_message))
                .setPositiveButton().setNegativeButton().showDialog();

    }

    /**
     * Uses the same layout as addQuestion, prefilled with the model's question and answer and
     * shown under the update title. Save sends both fields under model.getId(), and the reply
     * reloads the list. Question text that Utils.checkString rejects sends nothing, yet the dialog
     * still closes.
     */
    private void editQuestion(final DiaryAskDoctorModel model) {
        View dialogView = inflater.inflate(R.layout.diary_addque_dview, null);
        final EditText inputQuesEdit = (EditText) dialogView.findViewById(R.id.inputQuestion);
        final EditText inputAnsEdit = (EditText) dialogView.findViewById(R.id.inputAnswer);
        final CustomizeAlertDialog customizeAlertDialog =
                new CustomizeAlertDialog(getActivity(), dialogView)
                        .setTitle(getResources().getString(R.string.ht_update_question))
                        .setCloseIcon().showDialog();
        inputQuesEdit.requestFocus();
        // Waits 200 ms before asking for the soft keyboard, so the request comes after the
        // just-shown dialog has had time to take focus.
        inputQuesEdit.postDelayed(new Runnable() {
            @Override
            public void run() {
                InputMethodManager keyboard = (InputMethodManager)
                        mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                keyboard.showSoftInput(inputQuesEdit, 0);
            }
        }, 200);
        inputQuesEdit.setText(model.getQuestion());
        inputAnsEdit.setText(model.getAnswer());

        final TextView saveButton = (TextView) dialogView.findViewById(R.id.saveButtonNew);
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String question = inputQuesEdit.getText().toString();
                if (Utils.checkString(question)) {
                    // Only the question is checked; the answer is sent even when it is empty.
                    HashMap<String, Object> params = new HashMap<String, Object>();

                    params.put("question", question);
                    params.put("answer", inputAnsEdit.getText().toString());


                    if (Utils.isOnline(mContext)) {
                        if (progressBarLayout.getVisibility() != View.VISIBLE) {
                            progressBarLayout.setVisibility(View.VISIBLE);
                        }
                        DiaryWebService.destroy();
                        DiaryWebService.getInstance(getActivity()).putAnswerOfDoctor(false, editDocInfoCallback,
                                UserPreference.getUserData(mContext).getSessionToken(), mContext, params, model.getId());

                    } else {
                        Toast.makeText(mContext, mContext.getResources().getString(R.string.error_network_unreachable), Toast.LENGTH_SHORT).show();
                    }

                }
                // Runs whether or not a request was sent, so a rejected question just closes the
                // dialog with nothing saved.
                customizeAlertDialog.dismiss();
            }
        });

        dialogView.findViewById(R.id.closeBtnPopup).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                customizeAlertDialog.dismiss();
            }
        });

    }

    /**
     * Requests the questions PDF with the session token and user id, and reportcallbackPrint
     * downloads it with flag false. Offline, nothing happens and no toast is shown.
     */
    private void printQuestion() {
        if (Utils.isOnline(mContext)) {
            DiaryWebService.getInstance(mContext).getDoctorQuestionsPdf(true, reportcallbackPrint,
                    UserPreference.getUserData(mContext).getSessionToken(), UserPreference.getUserData(mContext).getId());

        }
    }

    /**
     * Same request as printQuestion, but answered on reportcallback, which downloads with flag
     * true. Offline, it silently does nothing.
     */
    private void shareWithEmail() {
        if (Utils.isOnline(mContext)) {

            DiaryWebService.getInstance(mContext).getDoctorQuestionsPdf(true, reportcallback, UserPreference.getUserData(mContext).getSessionToken(), UserPreference.getUserData(mContext).getId());

        }
    }

    /**
     * Starts an asynchronous download of fileUrl. The flag is true on the email path and false on
     * the print path, and DownloadFileFromUrl decides what follows.
     */
    public void downlaodAndPrintEmailPdf(boolean flagForPdf, String fileName, String fileUrl) {

        new DownloadFileFromUrl(getActivity(), flagForPdf, fileName, fileUrl).execute(fileUrl);

    }

    /**
     * Like editQuestion, but with empty fields and the add title, and save posts the question and
     * answer without an id. The spinner is not shown before this request, though
     * editDocInfoCallback still hides it and reloads the list on success.
     */
    private void addQuestion() {
        View dialogView = inflater.inflate(R.layout.diary_addque_dview, null);
        final EditText inputQuesEdit = (EditText) dialogView.findViewById(R.id.inputQuestion);
        final EditText inputAnsEdit = (EditText) dialogView.findViewById(R.id.inputAnswer);
        final CustomizeAlertDialog customizeAlertDialog = new CustomizeAlertDialog(getActivity(), dialogView).setTitle(getResources().getString(R.string.add_question)).setCloseIcon().showDialog();
        inputQuesEdit.requestFocus();
        inputQuesEdit.postDelayed(new Runnable() {
            @Override
            public void run() {
                InputMethodManager keyboard = (InputMethodManager)
                        mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                keyboard.showSoftInput(inputQuesEdit, 0);
            }
        }, 200);
        final TextView saveButton = (TextView) dialogView.findViewById(R.id.saveButtonNew);
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String question = inputQuesEdit.getText().toString();
                if (Utils.checkString(question)) {
                    HashMap<String, Object> params = new HashMap<String, Object>();

                    params.put("question", question);
                    params.put("answer", inputAnsEdit.getText().toString());
                    if (Utils.isOnline(mContext)) {

                        DiaryWebService.destroy();
                        DiaryWebService.getInstance(getActivity()).postAskDoctorInfo(true, editDocInfoCallback,
                                UserPreference.getUserData(mContext).getSessionToken(), mContext, params);

                    } else {
                        Toast.makeText(mContext, mContext.getResources().getString(R.string.error_network_unreachable), Toast.LENGTH_SHORT).show();
                    }

                }
                customizeAlertDialog.dismiss();
            }
        });

        dialogView.findViewById(R.id.closeBtnPopup).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                customizeAlertDialog.dismiss();
            }
        });

    }

    private Dialog getDialogView(View dialogView) {
        Dialog dialog = null;
        dialog = new Dialog(mContext);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(true);
        dialog.setContentView(dialogView);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(dialog.getWindow().getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(lp);

        return dialog;
    }

    /**
     * Dispatches the three tab taps by view identity; any other view is ignored.
     */
    @Override
    public void onClick(View v) {
        if (v == printTab) {
            printQuestion();
        } else if (v == emailTab) {
            shareWithEmail();
        } else if (v == addQueTab) {
            addQuestion();
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }
}
