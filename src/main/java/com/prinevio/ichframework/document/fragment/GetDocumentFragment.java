/*
 * Shows the user's medical-summary documents in a RecyclerView, with a category spinner to filter
 * them and column headers to sort them. Creating the view wires up the controls and starts two web
 * requests. The first builds parallel lists of category labels and keys. The second fetches the
 * documents, reformats their upload times, swaps each category key for its label, then builds the
 * spinner and binds the list. documentModelArrayList holds every fetched document, while
 * documentModelArrayListTemp is the list on screen, which the filter, the sort handlers and the
 * edit launch all read. Adding and editing happen in AddDocumentActivity, and a successful return
 * reloads the documents.
 */
package com.prinevio.ichframework.document.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatSpinner;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.prinevio.ichframework.R;
import com.prinevio.ichframework.Utills.Constants;
import com.prinevio.ichframework.Utills.DateUtils;
import com.prinevio.ichframework.Utills.DividerItemDecoration;
import com.prinevio.ichframework.Utills.LogUtils;
import com.prinevio.ichframework.Utills.Utils;
import com.prinevio.ichframework.db.AppSharedPref;
import com.prinevio.ichframework.db.UserPreference;
import com.prinevio.ichframework.document.activity.AddDocumentActivity;
import com.prinevio.ichframework.document.adapters.GetDocumentRecyclerViewAdapter;
import com.prinevio.ichframework.document.classes.DocumentUtils;
import com.prinevio.ichframework.document.model.GetDocumentModel;
import com.prinevio.ichframework.document.response.GetDocumentResponse;
import com.prinevio.ichframework.document.webservices.DocumentWebServices;
import com.prinevio.ichframework.navigation.header.BaseFragment;
import com.prinevio.ichframework.network.WebServiceV2;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Iterator;

import org.json.JSONObject;

public class GetDocumentFragment extends BaseFragment {


    /*This is View and Context Initialization part*/
    View view;
    /**
     * Set to the host activity in onCreateView and used for adapters, resources and the
     * web-service instances.
     */
    Context mContext;
    /**
     * Fetched for the activity context, but the arrows below are drawn through the static
     * DocumentUtils.setExpanded.
     */
    DocumentUtils documentUtils;

    /*This control is used or view element of layout*/
    LinearLayout headerLayoutDocument;
    AppCompatSpinner spnCategory;
    RecyclerView doc_recyclerView;

    /**
     * Empty-state message, shown in place of the RecyclerView when a list or a filter result holds
     * no documents.
     */
    TextView txtInfo;
    LinearLayout documentNameHeaderLayout,categoryHeaderLayout,timeStampHeaderLayout,postedByHeaderLayout;
    ImageView downArrowDocumentName,downArrowCategory,downArrowTime,downArrowPostedBy;
    AppCompatButton btnApply,btnAdd;

    /*This is spinner adapter*/
    ArrayAdapter  adapterBusinessType;

    /*This is model class instance initialization part*/
    ArrayList<GetDocumentModel> documentModelArrayList;
    /**
     * The list currently handed to the adapter. It is either a filtered copy or the same object as
     * documentModelArrayList, so sorting it while all documents are shown reorders the full list
     * as well. openAddDocumentActivity indexes into this list.
     */
    ArrayList<GetDocumentModel> documentModelArrayListTemp;

    /*This is other used variable*/
    String strCategory;
    /**
     * Parallel lists: index i of categoryList is the display label for the server key at index i
     * of categoryKeyList. Index 0 of both holds the all-documents string, which the spinner treats
     * as no filter.
     */
    ArrayList<String> categoryList,categoryKeyList;

    /*This is triangle image parameter*/
    ArrayList<ImageView> imageViewsList ;
    /**
     * One flag per sortable column. True means the next sort on that column is ascending, and each
     * sort flips only its own flag, so repeated clicks alternate direction independently per
     * column.
     */
    boolean isDocumentNameArrow = true;
    boolean isCategoryArrow = true;
    boolean isTimeStampArrow = true;
    boolean isPostedByArrow = true;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.document_get_activity, container, false);
        mContext = getActivity();
        documentUtils = DocumentUtils.getInstance(mContext);
        // Finding the views also runs initUIControls, which starts both web requests before the
        // view is returned.
        getUIControl(view);
        return view;
    }

    void getUIControl(View view)
    {
        headerLayoutDocument = (LinearLayout)view.findViewById(R.id.headerLayoutDocument);
        spnCategory = (AppCompatSpinner)view.findViewById(R.id.spnCategory);
        doc_recyclerView = (RecyclerView)view.findViewById(R.id.doc_recyclerView);
        postedByHeaderLayout = (LinearLayout)view.findViewById(R.id.postedByHeaderLayout);
        timeStampHeaderLayout = (LinearLayout)view.findViewById(R.id.timeStampHeaderLayout);
        categoryHeaderLayout = (LinearLayout)view.findViewById(R.id.categoryHeaderLayout);
        documentNameHeaderLayout = (LinearLayout)view.findViewById(R.id.documentNameHeaderLayout);
        downArrowDocumentName = (ImageView) view.findViewById(R.id.downArrowDocumentName);
        downArrowCategory = (ImageView) view.findViewById(R.id.downArrowCategory);
        downArrowTime = (ImageView) view.findViewById(R.id.downArrowTime);
        downArrowPostedBy = (ImageView) view.findViewById(R.id.downArrowPostedBy);
        btnApply = (AppCompatButton) view.findViewById(R.id.btnApply);
        btnAdd = (AppCompatButton) view.findViewById(R.id.btnAddDoc);

        // The font is loaded from assets each time the view is created and is applied to both
        // buttons.
        Typeface typeface = Typeface.createFromAsset(getActivity().getAssets(), "fonts/HelveticaNeueLTCom_MdCn.ttf");
        btnApply.setTypeface(typeface);
        btnAdd.setTypeface(typeface);
        txtInfo = (TextView) view.findViewById(R.id.txtInfo);
        initUIControls();
    }

    /**
     * Every caller passes the direction flag before flipping it, so the arrow matches the sort
     * just applied.
     */
    private void arrowToggle(ImageView imageView,boolean boolExpanded) {
        DocumentUtils.setExpanded(boolExpanded, imageView);
    }

    void initUIControls() {

        headerLayoutHideShow();

        // Both requests are asynchronous. The document callback reads the category lists, so it
        // relies on the category response arriving first.
        getCategory();

        getDocument();

        setBtnApplyClickEvent(btnApply);
        setBtnAddDocClickEvent(btnAdd);
        setDocumentNameHeaderClickEvent(documentNameHeaderLayout);
        setCategoryHeaderClickEvent(categoryHeaderLayout);
        setTimeStampHeaderClickEvent(timeStampHeaderLayout);
        setPostByHeaderClickEvent(postedByHeaderLayout);
    }

    /**
     * Hides all four arrows and then shows the given one, so only the column sorted last shows an
     * arrow.
     */
    void showHideImageArrow(ImageView imageView) {

        downArrowDocumentName.setVisibility(View.GONE);
        downArrowCategory.setVisibility(View.GONE);
        downArrowTime.setVisibility(View.GONE);
        downArrowPostedBy.setVisibility(View.GONE);
        imageView.setVisibility(View.VISIBLE);
    }

    void listViewSettings(ArrayList<GetDocumentModel> arrayList) {

        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        doc_recyclerView.setLayoutManager(layoutManager);
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(mContext);
        doc_recyclerView.addItemDecoration(dividerItemDecoration);
        GetDocumentRecyclerViewAdapter getDocumentRecyclerViewAdapter = new GetDocumentRecyclerViewAdapter(mContext,arrayList,GetDocumentFragment.this);
        doc_recyclerView.setAdapter(getDocumentRecyclerViewAdapter);

        // After 1.5 seconds the list is sorted by name again, which flips isDocumentNameArrow. On
        // a phone the flag starts true, so this gives ascending titles and leaves the flag false.
        // On a tablet, bindDocument has already sorted ascending and set the flag false, so this
        // call re-sorts descending and sets the flag back to true.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                sortByName();
            }
        }, 1500);
    }

    /**
     * The column header row is visible only on tablets, so the header sorts can be reached only
     * there.
     */
    void headerLayoutHideShow() {

        if (Utils.isTablet(mContext)){
            headerLayoutDocument.setVisibility(View.VISIBLE);
        }else{
            headerLayoutDocument.setVisibility(View.GONE);
        }
    }

    /**
     * Tablets and phones use different item layouts for both the closed spinner and its drop-down.
     * In both branches every item is enabled and the drop-down text is black at every position.
     */
    void initSpinner(ArrayList<String> list) {

        if (Utils.isTablet(mContext)) {

            adapterBusinessType = new ArrayAdapter<String>(getActivity(), R.layout.cal_spinner_item, list) {
                @Override
                public boolean isEnabled(int position) {
                    return true;
                }
                @Override
                public View getDropDownView(int position, View convertView, ViewGroup parent) {
                    View view = super.getDropDownView(position, convertView, parent);
                    TextView tv = (TextView) view;
                    if (position == 0) {
                        tv.setTextColor(Color.BLACK);
                    } else {
                        tv.setTextColor(Color.BLACK);
                    }
                    return view;
                }
            };
            adapterBusinessType.setDropDownViewResource(R.layout.cal_spinner_item);
        }else{

            adapterBusinessType = new ArrayAdapter<String>(getActivity(), R.layout.doc_spinner_item, list) {
                @Override
                public boolean isEnabled(int position) {
                    return true;
                }
                @Override
                public View getDropDownView(int position, View convertView, ViewGroup parent) {
                    View view = super.getDropDownView(position, convertView, parent);
                    TextView tv = (TextView) view;
                    if (position == 0) {
                        tv.setTextColor(Color.BLACK);
                    } else {
                        tv.setTextColor(Color.BLACK);
                    }
                    return view;
                }
            };
            adapterBusinessType.setDropDownViewResource(R.layout.doc_spinner_item);
        }
        spnCategory.setAdapter(adapterBusinessType);

        spnCategory.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View selectedView, int position, long id) {

                // The selected text is a label. It matches document categories because
                // documentCallback replaced each key with its label.
                String strSelected =   parent.getItemAtPosition(position).toString();

                strCategory = strSelected;

                // Hides the soft keyboard only if some view in the activity has focus.
                View v = getActivity().getCurrentFocus();
                if (v != null)
                {
                    InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(v.getWindowToken(),0);
                }
                documentModelArrayListTemp = new ArrayList<GetDocumentModel>();

                // The label at position 0 means all documents. Any other label builds a new list
                // holding only the documents whose category matches it exactly.
                if (!strCategory.equals(categoryList.get(0))) {

                    for (GetDocumentModel dataModel : documentModelArrayList) {

                        if (dataModel.getCategory().equals(strCategory)) {
                            documentModelArrayListTemp.add(dataModel);
                        }
                    }
                    // A filter with no matches hides the list and shows the info text instead of
                    // an empty adapter.
                    if (documentModelArrayListTemp.size() > 0) {

                        txtInfo.setVisibility(View.GONE);
                        doc_recyclerView.setVisibility(View.VISIBLE);
                        GetDocumentRecyclerViewAdapter getDocumentRecyclerViewAdapter = new GetDocumentRecyclerViewAdapter(mContext,documentModelArrayListTemp,GetDocumentFragment.this);
                        doc_recyclerView.setAdapter(getDocumentRecyclerViewAdapter);


                    } else {
                        txtInfo.setVisibility(View.VISIBLE);
                        doc_recyclerView.setVisibility(View.GONE);
                    }

                } else {

                    // documentModelArrayList stays null until a document response succeeds, so
                    // choosing all documents before then changes nothing.
                    if (documentModelArrayList != null) {

                        if (documentModelArrayList.size() > 0) {

                            txtInfo.setVisibility(View.GONE);
                            doc_recyclerView.setVisibility(View.VISIBLE);
                            GetDocumentRecyclerViewAdapter getDocumentRecyclerViewAdapter = new GetDocumentRecyclerViewAdapter(mContext,documentModelArrayList,GetDocumentFragment.this);
                            doc_recyclerView.setAdapter(getDocumentRecyclerViewAdapter);
                            // Here the displayed list is the full list itself, not a copy.
                            documentModelArrayListTemp = documentModelArrayList;

                        } else {
                            txtInfo.setVisibility(View.VISIBLE);
                            doc_recyclerView.setVisibility(View.GONE);
                        }

                    }
                }
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    /**
     * Shows the full list again and makes it the displayed list. The spinner keeps its current
     * selection.
     */
    void setBtnApplyClickEvent(View view) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                GetDocumentRecyclerViewAdapter getDocumentRecyclerViewAdapter = new GetDocumentRecyclerViewAdapter(mContext,documentModelArrayList,GetDocumentFragment.this);
                doc_recyclerView.setAdapter(getDocumentRecyclerViewAdapter);
                documentModelArrayListTemp = documentModelArrayList;

            }
        });
    }

    void setPostByHeaderClickEvent(View view) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Sorts the displayed list in place by poster name, ignoring case. The order is
                // ascending when isPostedByArrow is true and descending otherwise. A fresh adapter
                // is then set so the new order appears.
                Collections.sort(documentModelArrayListTemp, new Comparator<GetDocumentModel>() {
                    @Override
                    public int compare(GetDocumentModel obj1, GetDocumentModel obj2) {

                        if (isPostedByArrow){
                            return  obj1.getPostedBy().compareToIgnoreCase(obj2.getPostedBy());
                        }else{
                            return  obj2.getPostedBy().compareToIgnoreCase(obj1.getPostedBy());
                        }
                    }
                });

                GetDocumentRecyclerViewAdapter getDocumentRecyclerViewAdapter = new GetDocumentRecyclerViewAdapter(mContext,documentModelArrayListTemp,GetDocumentFragment.this);
                doc_recyclerView.setAdapter(getDocumentRecyclerViewAdapter);
                arrowToggle(downArrowPostedBy,isPostedByArrow);

                if (isPostedByArrow){
                    isPostedByArrow = false;
                }else{
                    isPostedByArrow = true;
                }
                showHideImageArrow(downArrowPostedBy);
            }
        });
    }


    void setTimeStampHeaderClickEvent(View view) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // documentCallback replaced each upload time with formatted text, so the times are
                // parsed back with Constants.mAppDateFormatWithTime and compared as dates rather
                // than as strings.
                Collections.sort(documentModelArrayListTemp, new Comparator<GetDocumentModel>() {
                    @Override
                    public int compare(GetDocumentModel obj1, GetDocumentModel obj2) {

                        Date d1 = null;
                        Date d2 = null;

                        try {

                            d1 = Constants.mAppDateFormatWithTime.parse(obj1.getUploaded());
                            d2 = Constants.mAppDateFormatWithTime.parse(obj2.getUploaded());

                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                        if (isTimeStampArrow){
                            return  d1.compareTo(d2);
                        }else{
                            return  d2.compareTo(d1);
                        }
                    }
                });

                GetDocumentRecyclerViewAdapter getDocumentRecyclerViewAdapter = new GetDocumentRecyclerViewAdapter(mContext,documentModelArrayListTemp,GetDocumentFragment.this);
                doc_recyclerView.setAdapter(getDocumentRecyclerViewAdapter);
                arrowToggle(downArrowTime,isTimeStampArrow);

                if (isTimeStampArrow){
                    isTimeStampArrow = false;
                }else{
                    isTimeStampArrow = true;
                }
                showHideImageArrow(downArrowTime);
            }
        });
    }


    void setCategoryHeaderClickEvent(View view) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Compares the category labels set in documentCallback, not the server keys,
                // ignoring case.
                Collections.sort(documentModelArrayListTemp, new Comparator<GetDocumentModel>() {
                    @Override
                    public int compare(GetDocumentModel obj1, GetDocumentModel obj2) {

                        if (isCategoryArrow){
                            return  obj1.getCategory().compareToIgnoreCase(obj2.getCategory());
                        }else{
                            return  obj2.getCategory().compareToIgnoreCase(obj1.getCategory());
                        }
                    }
                });

                GetDocumentRecyclerViewAdapter getDocumentRecyclerViewAdapter = new GetDocumentRecyclerViewAdapter(mContext,documentModelArrayListTemp,GetDocumentFragment.this);
                doc_recyclerView.setAdapter(getDocumentRecyclerViewAdapter);
                arrowToggle(downArrowCategory,isCategoryArrow);

                if (isCategoryArrow){
                    isCategoryArrow = false;
                }else{
                    isCategoryArrow = true;
                }
                showHideImageArrow(downArrowCategory);
            }
        });
    }

    /**
     * Shares sortByName with the delayed sort in listViewSettings, so both move the same direction
     * flag.
     */
    void setDocumentNameHeaderClickEvent(View view) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sortByName();
            }
        });
    }

    /**
     * Sorts the displayed list by title, ignoring case, in the direction given by
     * isDocumentNameArrow. It then rebinds the list and flips the flag, so two calls in a row give
     * ascending and then descending order.
     */
    void sortByName()
    {
        Collections.sort(documentModelArrayListTemp, new Comparator<GetDocumentModel>() {
            @Override
            public int compare(GetDocumentModel obj1, GetDocumentModel obj2) {

                if (isDocumentNameArrow){
                    return  obj1.getTitle().compareToIgnoreCase(obj2.getTitle());
                }else{
                    return  obj2.getTitle().compareToIgnoreCase(obj1.getTitle());
                }
            }
        });

        GetDocumentRecyclerViewAdapter getDocumentRecyclerViewAdapter = new GetDocumentRecyclerViewAdapter(mContext,documentModelArrayListTemp,GetDocumentFragment.this);
        doc_recyclerView.setAdapter(getDocumentRecyclerViewAdapter);
        arrowToggle(downArrowDocumentName,isDocumentNameArrow);

        if (isDocumentNameArrow){
            isDocumentNameArrow = false;
        }else{
            isDocumentNameArrow = true;
        }
        showHideImageArrow(downArrowDocumentName);
    }

    /**
     * -1 tells openAddDocumentActivity to open an empty form for a new document.
     */
    void setBtnAddDocClickEvent(View view) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openAddDocumentActivity(-1);
            }
        });
    }

    /**
     * A position of -1 opens an empty form. Any other value must be an index into
     * documentModelArrayListTemp, the list on screen, not the full list. Both paths pass the
     * category lists so the form offers the same choices, and both use request code 1.
     */
    public void openAddDocumentActivity(int position)
    {
        if (position != -1){

            GetDocumentModel getDocumentModel = documentModelArrayListTemp.get(position);
            String title = getDocumentModel.getTitle();
            String strCategory = getDocumentModel.getCategory();
            // The label is mapped back to its server key through the parallel lists before it is
            // passed on. For example, the label at index 2 of categoryList becomes the key at
            // index 2 of categoryKeyList. A category missing from categoryList kept its raw key,
            // which is passed on as it is.
            int indexOfCategory = categoryList.indexOf(strCategory);
            if (indexOfCategory != -1){
                strCategory = categoryKeyList.get(indexOfCategory);
            }
            String url = getDocumentModel.getUrl();
            getDocumentModel.getUploaded();
            Intent intent = new Intent(mContext, AddDocumentActivity.class);
            intent.putExtra("title",title);
            intent.putExtra("category",strCategory);
            intent.putExtra("url",url);
            intent.putExtra("id",getDocumentModel.get_id());
            intent.putStringArrayListExtra("categoryList",categoryList);
            intent.putStringArrayListExtra("categoryKeyList",categoryKeyList);
            startActivityForResult(intent,1);

        }else{

            Intent intent = new Intent(mContext, AddDocumentActivity.class);
            intent.putStringArrayListExtra("categoryList",categoryList);
            intent.putStringArrayListExtra("categoryKeyList",categoryKeyList);
            startActivityForResult(intent,1);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful return from the request-code-1 form reloads the documents. A cancelled
        // form leaves the list as it is.
        if (Activity.RESULT_OK == resultCode && requestCode == 1) {
            getDocument();
        }
    }

    /**
     * Rebuilds both category lists from the response's message object: the all-documents entry
     * first, then one label per key in the order the JSON keys iterate. A parse failure is logged,
     * and the lists keep whatever entries were added before it.
     */
    WebServiceV2.WebServiceCallback categoryCallback = new WebServiceV2.WebServiceCallback() {
        @Override
        public void onResponseRecieved(JSONObject response) {
            if (response != null) {
                try
                {
                    JSONObject categoryMessage = response.getJSONObject("message");
                    Iterator<String> keys = categoryMessage.keys();
                    categoryList = new ArrayList<String>();
                    categoryKeyList = new ArrayList<String>();
                    // Putting the same string in both lists keeps their indexes aligned, so index
                    // 0 maps to itself.
                    categoryList.add(mContext.getResources().getString(R.string.all_document));
                    categoryKeyList.add(mContext.getResources().getString(R.string.all_document));
                    while (keys.hasNext())
                    {
                        String key = keys.next();
                        String value = categoryMessage.getString(key);
                        categoryList.add(value);
                        categoryKeyList.add(key);
                    }
                }catch (Exception e)
                {
                    Log.e("EXception: ",e.toString());
                }
            }
        }
    };
    public void getCategory()
    {
        // Each request calls destroy() and then getInstance, the same order getDocument uses.
        DocumentWebServices.destroy();
        DocumentWebServices.getInstance(mContext).getCategoryLookup(false, UserPreference.getUserData(mContext).getSessionToken(), categoryCallback);
    }

    public void getDocument()
    {
        // In the doctor app the selected patient's id is appended as a query parameter, e.g.
        // patient 42 gives v2/medicalsummary/documents?id=42. Otherwise the plain path is used.
        String partialURL = "v2/medicalsummary/documents";

        if (AppSharedPref.isDoctorApp(getActivity())){

            String patient_id = AppSharedPref.getDoctorPatient(mContext);
            partialURL = partialURL + "?id="+patient_id;


        }else{

            partialURL = "v2/medicalsummary/documents";
        }

        DocumentWebServices.destroy();
        DocumentWebServices.getInstance(mContext).getDocumentDetail(true,UserPreference.getUserData(mContext).getSessionToken(), documentCallback,partialURL);
    }

    WebServiceV2.WebServiceCallback documentCallback = new WebServiceV2.WebServiceCallback() {
        @Override
        public void onResponseRecieved(JSONObject response) {
            try
            {
                if (response != null){

                    // Only a success value of exactly "1" counts. optString yields an empty string
                    // for a missing field, so an absent or different value leaves the screen
                    // unchanged.
                    String success = response.optString("success");
                    boolean isSuccess = false;
                    if (success.equals("1")){

                        isSuccess = true;
                    }
                    if (true == isSuccess)
                    {
                        GsonBuilder gsonBuilder = new GsonBuilder();
                        Gson gson = gsonBuilder.create();
                        // Gson maps the whole response to GetDocumentResponse, and its message
                        // list becomes the full document list.
                        GetDocumentResponse getDocumentResponse = gson.fromJson(response.toString(),GetDocumentResponse.class);
                        String strJson = getDocumentResponse.getMessage().toString();
                        Log.e("data",strJson);

                        documentModelArrayList   = getDocumentResponse.getMessage();

                        for (GetDocumentModel documentModel : documentModelArrayList){

                            // Each upload time is replaced with the string
                            // DateUtils.getDateTimeInShortFormat returns, and the time sort later
                            // parses that string back.
                            String epochToTime    =   DateUtils.getDateTimeInShortFormat(documentModel.getUploaded());
                            documentModel.setUploaded(epochToTime);
                        }
                        // Each server category key becomes its display label through the parallel
                        // lists; for example, the key at index 3 of categoryKeyList becomes the
                        // label at index 3 of categoryList. Unknown keys are left as they are.
                        // This reads categoryKeyList, which categoryCallback fills.
                        for (GetDocumentModel documentModel : documentModelArrayList)
                        {
                            String strCategory1 = documentModel.getCategory();
                            int indexOfKeyCategory = categoryKeyList.indexOf(strCategory1);
                            if (indexOfKeyCategory != -1){

                                strCategory1 = categoryList.get(indexOfKeyCategory);
                                documentModel.setCategory(strCategory1);
                            }
                        }
                        // The spinner is built only after the documents arrive, because its
                        // selection listener filters documentModelArrayList.
                        initSpinner(categoryList);
                        bindDocument(documentModelArrayList);
                    }
                }
            }catch (Exception e)
            {
                // A failure anywhere from parsing to binding is logged, and the rest of the
                // handling is skipped.
                LogUtils.LOGE("Exception in:",e.toString());
            }
        }
    };

    /**
     * An empty list shows only the info text. Otherwise the given list becomes the displayed list;
     * on tablets it is first sorted by title, and then listViewSettings binds it.
     */
    void bindDocument(ArrayList<GetDocumentModel> arrayList){

        if (arrayList.size() >0){

            txtInfo.setVisibility(View.GONE);
            doc_recyclerView.setVisibility(View.VISIBLE);

            documentModelArrayListTemp = arrayList;
            if (Utils.isTablet(mContext)){

                // Same comparison as sortByName, with the same flag, so the delayed sortByName
                // call continues from the direction set here.
                Collections.sort(documentModelArrayListTemp, new Comparator<GetDocumentModel>() {
                    @Override
                    public int compare(GetDocumentModel obj1, GetDocumentModel obj2) {

                        if (isDocumentNameArrow){
                            return  obj1.getTitle().compareToIgnoreCase(obj2.getTitle());
                        }else{
                            return  obj2.getTitle().compareToIgnoreCase(obj1.getTitle());
                        }
                    }
                });

                arrowToggle(downArrowDocumentName,isDocumentNameArrow);

                if (isDocumentNameArrow){
                    isDocumentNameArrow = false;
                }else{
                    isDocumentNameArrow = true;
                }
                showHideImageArrow(downArrowDocumentName);

            }
            listViewSettings(documentModelArrayListTemp);
        }else{

            txtInfo.setVisibility(View.VISIBLE);
            doc_recyclerView.setVisibility(View.GONE);
        }
    }
}
