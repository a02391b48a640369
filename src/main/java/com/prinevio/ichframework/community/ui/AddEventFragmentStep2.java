/*
 * Second page of the event form, collecting contact name, phone and email. On creation it loads
 * fonts, binds the fields and prefills them from the stored user profile. It then overwrites them
 * with the edited event's contact data when the parent AddEditEventFragment has one, so edit data
 * wins over profile data. Its Back and Next buttons ask the parent's singleton to switch to step 1
 * or step 3. validateFields and the trimmed getters are public so the page can be checked and read
 * from outside.
 */
package com.prinevio.ichframework.community.ui;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import androidx.fragment.app.Fragment;

import com.prinevio.ichframework.R;
import com.prinevio.ichframework.community.ui.common.AddEditEventFragment;
import com.prinevio.ichframework.db.UserPreference;
import com.prinevio.ichframework.font.CustomFontEditText;
import com.prinevio.ichframework.model.CommunityEvent;
import com.prinevio.ichframework.model.UserModel;

public class AddEventFragmentStep2 extends Fragment implements View.OnClickListener {
    private Context mContext;
    private Button mBackButton;
    private Button mButtonNext;
    private CustomFontEditText mContactNumEditText, mContactEmailEditText, mContactNameEditText;
    private boolean isPhoneNumberValid = false;
    private Typeface tf_Md;
    private Typeface tf_Bd;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.my_community_add_event_step_2, container, false);

        mContext = getActivity();
        
        // Typefaces must be loaded before initUI, which applies them to the fields and buttons.
        getCustomTypeFaces();

        initUI(rootView);
        // Assumes the parent fragment is an AddEditEventFragment, since the cast throws otherwise.
        // This runs after initUI, so the event's values replace the profile prefill.
        CommunityEvent eventToEdit = ((AddEditEventFragment) getParentFragment()).getCommunityEventToEdit();
        initFieldsForEditEvent(eventToEdit);
        return rootView;
    }

    private void initFieldsForEditEvent(CommunityEvent eventToEdit) {
        if (eventToEdit == null) {
            return;
        }
        mContactNameEditText.setText(eventToEdit.getContactName());
        mContactNumEditText.setText(eventToEdit.getContactPhone());
        mContactEmailEditText.setText(eventToEdit.getContactEmail());
    }

    private void initUI(View rootView) {
        mContactNameEditText = (CustomFontEditText) rootView.findViewById(R.id.add_event_cname_et);
        mContactNameEditText.setTypeface(tf_Md);

        mContactNumEditText = (CustomFontEditText) rootView.findViewById(R.id.add_event_cphone_et);
        mContactNumEditText.setTypeface(tf_Md);

        mContactEmailEditText = (CustomFontEditText) rootView.findViewById(R.id.add_event_cemail_et);
        mContactEmailEditText.setTypeface(tf_Md);

        // Profile prefill, in which the stored username goes into the email field. With no stored
        // user, the fields are left as inflated.
        UserModel userData = UserPreference.getUserData(mContext);
        if (userData != null) {
            mContactNameEditText.setText(userData.getFullName());
            mContactNumEditText.setText(userData.getCellNo());
            mContactEmailEditText.setText(userData.getUsername());
        }

        mBackButton = (Button) rootView.findViewById(R.id.back_btn);
        mBackButton.setOnClickListener(this);
        mBackButton.setTypeface(tf_Bd);

        mButtonNext = (Button) rootView.findViewById(R.id.next_btn);
        mButtonNext.setOnClickListener(this);
        mButtonNext.setTypeface(tf_Bd);

        // Registers the focus order name to phone and phone to email with the parent fragment;
        // email has no successor.
        AddEditEventFragment.getInstance().setNextFocus(mContactNameEditText, mContactNumEditText);
        AddEditEventFragment.getInstance().setNextFocus(mContactNumEditText, mContactEmailEditText);
    }

    private void getCustomTypeFaces() {
        tf_Md = Typeface.createFromAsset(mContext.getAssets(), "fonts/HelveticaNeueLTCom_MdCn.ttf");
        tf_Bd = Typeface.createFromAsset(mContext.getAssets(), "fonts/HelveticaNeueLTCom_BdCn.ttf");
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Both buttons share this listener, so they are told apart by view id.
        if (id == mBackButton.getId()) {
            AddEditEventFragment.getInstance().changeStep(AddEventFragmentActivity.STEP_1);
        } else if (id == mButtonNext.getId()) {
            AddEditEventFragment.getInstance().changeStep(AddEventFragmentActivity.STEP_3);
        }
    }

    /**
     * Checks name, then phone, then email, and returns the string resource id of the first blank
     * one, or 0 when all three hold text. For example, a name of "  " with the other fields filled
     * yields add_event_contact_name_error.
     */
    public int validateFields() {
        if (!isTextValid(mContactNameEditText)) {
            return R.string.add_event_contact_name_error;
        }
        if (!isTextValid(mContactNumEditText)) {
            return R.string.add_event_contact_num_error;
        } else if (!isTextValid(mContactEmailEditText)) {
            return R.string.add_event_contact_email_error;
        }
        return 0;
    }

    /**
     * A field is blank when its text is empty after trimming; a null Editable counts as valid.
     */
    private boolean isTextValid(EditText v) {
        String text;
        if (v.getText() != null) {
            text = v.getText().toString().trim();
            if (text.length() < 1) {
                return false;
            }
        }
        return true;
    }

    /**
     * The getters trim, so surrounding spaces never reach the caller.
     */
    public String getContactName() {
        return mContactNameEditText.getText().toString().trim();
    }

    public String getPhone() {
        return mContactNumEditText.getText().toString().trim();
    }

    public String getEmail() {
        return mContactEmailEditText.getText().toString().trim();
    }
}
