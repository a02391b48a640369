/*
 * Shows a list of reminder sounds, lets the user pick one, and keeps the choice both in
 * AppSharedPref and on the server. onCreateView only requests the stored choice.
 * soundReminderCallback then saves the returned name, attaches MySoundAdapter and fills
 * mSoundInformationList through restoreValues. The adapter checks the row whose internal name
 * matches the stored preference, and an empty stored name means the "Default" row. Tapping a row
 * clears every Sound's status, previews the sound through playSound, stores the name, posts it
 * with postSoundReminderCallback and asks ICHApplication to refresh its custom notification.
 */
package com.selbevan.setting.ui;

import android.app.Application;
import android.content.Context;
import android.media.MediaPlayer;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.prinevio.ichframework.db.AppSharedPref;
import com.prinevio.ichframework.db.UserPreference;
import com.prinevio.ichframework.network.SoundWebService;
import com.prinevio.ichframework.network.WebServiceV2;
import com.selbevan.patientapp.ICHApplication;
import com.selbevan.patientapp.R;

import java.io.Serializable;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SoundSettingFragment extends Fragment {

    ListView soundList;
    /**
     * Internal sound names, which are the values the preference and the server hold; "Default" is
     * handled apart everywhere as the system notification tone and is stored as an empty string.
     */
    String[] sSoundName = { "Default", "Alarm Clock", "Asian Rattle",
            "Beep1", "Beep2", "Coin Drop", "Havana Shake", "Rooster",
            "Telephone" };
    /**
     * Localized labels from R.array.sound_array; restoreValues pairs them with sSoundName by
     * index, so the array needs at least nine entries in the same order or restoreValues throws
     * ArrayIndexOutOfBoundsException.
     */
    String[] sDisplaySoundName;
    /**
     * Rows backing MySoundAdapter; empty until the server reply arrives, and soundStatus on each
     * entry decides which checkbox is drawn.
     */
    ArrayList<Sound> mSoundInformationList = new ArrayList<Sound>();
    /**
     * Preview player for custom sounds; set back to null by the completion listener once a clip
     * finishes and releases itself.
     */
    MediaPlayer mMediaPlayer;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.setting_sound_fragment,
                container, false);
        soundList = (ListView) view.findViewById(R.id.soundlist);

        sDisplaySoundName = getResources()
                .getStringArray(R.array.sound_array);
        // The list is not built here: nothing appears until soundReminderCallback runs with the
        // stored sound for this session token and user id.
        SoundWebService.destroy();
        SoundWebService.getInstance(getActivity()).getSoundReminder(true,
                UserPreference.getUserData(getActivity()).getSessionToken(),
                soundReminderCallback, UserPreference.getUserData(getActivity()).getId());

        return view;
    }

    /**
     * Appends one unchecked Sound per entry of sSoundName; getView later sets the checked flag by
     * comparing names with the stored preference.
     */
    private void restoreValues() {

        for (int i = 0; i < sSoundName.length; i++) {
            Sound sound = new Sound();
            sound.setSoundName(sSoundName[i]);
            sound.setDisplaySoundName(sDisplaySoundName[i]);
            sound.setSoundStatus(false);
            mSoundInformationList.add(sound);
        }

    }

    /**
     * Custom names play through a MediaPlayer built from ICHApplication.returnSoundId, while
     * "Default" plays the device's default notification ringtone, so it needs no resource id.
     */
    public void playSound(String soundName) {

        if (!soundName.equals("Default")) {

            try {
                // A clip still playing is stopped and released before the new player is created,
                // so two previews never share this field.
                if (mMediaPlayer != null) {
                    if (mMediaPlayer.isPlaying()) {
                        mMediaPlayer.stop();
                        mMediaPlayer.release();
                        mMediaPlayer = null;
                        mMediaPlayer = MediaPlayer.create(
                                getActivity(),
                                ICHApplication.returnSoundId(soundName));

                    }
                } else {
                    mMediaPlayer = MediaPlayer.create(
                            getActivity(),
                            ICHApplication.returnSoundId(soundName));
                }

                mMediaPlayer.setLooping(false);
                mMediaPlayer.start();
                // When the clip ends the player releases itself and clears the field, so the next
                // call takes the else branch and creates a fresh player.
                mMediaPlayer
                        .setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

                            @Override
                            public void onCompletion(MediaPlayer mp) {
                                mp.stop();
                                mp.release();
                                mMediaPlayer = null;
                            }
                        });
            } catch (Exception e) {
                // Any failure creating or starting the player, including a null result from
                // MediaPlayer.create, is printed and the preview is skipped.
                e.printStackTrace();
            }

        } else {

            try {
                Uri notification = RingtoneManager
                        .getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
                Ringtone r = RingtoneManager.getRingtone(getActivity()
                        .getApplicationContext(), notification);
                r.play();
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * One row: soundName is the key compared with AppSharedPref and sent to the server,
     * displaySoundName is the label shown, and soundStatus is the checked state read in getView.
     */
    public class Sound implements Serializable {

        private static final long serialVersionUID = 1L;
        public String getSoundName() {
            return soundName;
        }
        public void setSoundName(String soundName) {
            this.soundName = soundName;
        }
        public boolean isSoundStatus() {
            return soundStatus;
        }
        public void setSoundStatus(boolean soundStatus) {
            this.soundStatus = soundStatus;
        }
        public String getDisplaySoundName() {
            return displaySoundName;
        }
        public void setDisplaySoundName(String displaySoundName) {
            this.displaySoundName = displaySoundName;
        }

        String soundName;
        private String displaySoundName;
        boolean soundStatus;
    }

    /**
     * Reads the fragment's mSoundInformationList directly, so changes to Sound entries are drawn
     * after notifyDataSetChanged.
     */
    public class MySoundAdapter extends BaseAdapter {

        private LayoutInflater inflater;
        private Context context;

        public MySoundAdapter(Context context) {
            this.context = context;
            inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return mSoundInformationList.size();
        }

        @Override
        public Sound getItem(int position) {
            return mSoundInformationList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;

            // Row views are looked up once when inflated and taken back from the tag when the
            // ListView recycles convertView.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = inflater.inflate(
                        R.layout.setting_sound_list_item, null);
                holder.soundName = (TextView) convertView
                        .findViewById(R.id.soundName);
                holder.soundChecked = (CheckBox) convertView
                        .findViewById(R.id.sound_checked);
                holder.mainLayout = (RelativeLayout) convertView
						.findViewById(R.id.setting_list_parent);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            final Sound sound;
            sound = getItem(position);

            holder.soundName.setText(sound.getDisplaySoundName());
            // Checks this row when its internal name equals the stored preference, e.g. a stored
            // "Rooster" checks the Rooster row.
            if ((AppSharedPref.getNotificationSound(getActivity())).equals(sound.getSoundName())) {
                sound.setSoundStatus(true);
                notifyDataSetChanged();
            }

            // An empty stored preference means Default, the value the click handler stores for the
            // Default row.
            if (sound.getSoundName().equals("Default") && (AppSharedPref.getNotificationSound(getActivity())).equals("")){
                sound.setSoundStatus(true);
                notifyDataSetChanged();
            }

            holder.mainLayout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    // Clears all rows first so at most one Sound is checked after the click.
                    for (int i = 0; i < mSoundInformationList.size(); i++) {
                        mSoundInformationList.get(i).setSoundStatus(false);
                    }

                    playSound(sound.getSoundName());

                    JSONObject jsonObject = new JSONObject();
                    // Default is saved as an empty string both locally and in the JSON, matching
                    // the empty-string check above; any other row saves its internal name, e.g.
                    // {"ReminderSound":"Beep1"}.
                    if (sound.getSoundName().equalsIgnoreCase("Default")){
                        try {
                            jsonObject.put("ReminderSound", "");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        AppSharedPref.setNotificationSound(getActivity(), "");
                    } else {
                        try {
                            jsonObject.put("ReminderSound", sound.getSoundName());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        AppSharedPref.setNotificationSound(getActivity(), sound.getSoundName());
                    }

                    Map<String, String> mapAddedtoServer = new HashMap<>();
                    String json = jsonObject.toString();
                    Charset.forName("UTF-8").encode(json);
                    // The JSON text is posted as the single value under the key "sound".
                    mapAddedtoServer.put("sound", json);

                    SoundWebService.destroy();
                    SoundWebService.getInstance(getActivity()).postSoundReminder(
                            true,
                            UserPreference.getUserData(getActivity()).getSessionToken(),
                            postSoundReminderCallback,
                            mapAddedtoServer,
                            UserPreference.getUserData(getActivity()).getId());


                    // Lets the application rebuild its custom notification with the new sound;
                    // skipped when the application context is not an ICHApplication.
                    Application mApp = (Application) context
                            .getApplicationContext();
                    if (mApp instanceof ICHApplication) {
                        ((ICHApplication) mApp).setCustomNotification();
                    }

                    // All statuses were just cleared, so an unchecked row becomes checked; for the
                    // already checked row the status goes false, but the next getView pass sets it
                    // true again because the preference now holds its name.
                    if (holder.soundChecked.getVisibility() == View.VISIBLE) {
                        sound.setSoundStatus(false);
                        notifyDataSetChanged();
                    } else {
                        sound.setSoundStatus(true);
                        notifyDataSetChanged();
                    }
                }
            });

            // INVISIBLE rather than GONE keeps the checkbox's space, so rows line up whether
            // checked or not.
            if (sound.isSoundStatus()) {
                holder.soundChecked.setVisibility(View.VISIBLE);
            } else {
                holder.soundChecked.setVisibility(View.INVISIBLE);
                sound.setSoundStatus(false);
            }

            return convertView;
        }

        public class ViewHolder {
            TextView soundName;
            RelativeLayout mainLayout;
            CheckBox soundChecked;
        }
    }

    /**
     * Shows a toast only when "success" is the string "1"; a missing field throws JSONException,
     * which is printed, and a null reply does nothing.
     */
    WebServiceV2.WebServiceCallback postSoundReminderCallback = new WebServiceV2.WebServiceCallback() {
        @Override
        public void onResponseRecieved(JSONObject result) {
            try {
                JSONObject o = result;
                if (o != null && o.getString("success").equals("1")) {
                    Toast.makeText(getActivity(), getActivity()
                            .getResources().getString(
                                    R.string.sound_updated_successfully),
                            Toast.LENGTH_SHORT).show();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Reads ReminderSound from the "message" object, where optString yields "" when it is absent,
     * which the adapter treats as Default. The preference is saved before the adapter is attached
     * so getView compares against the server value; a null reply or a missing "message" leaves the
     * list unbuilt.
     */
    WebServiceV2.WebServiceCallback soundReminderCallback = new WebServiceV2.WebServiceCallback() {
        @Override
        public void onResponseRecieved(JSONObject result) {
            JSONObject subObject = result;
            if (subObject != null) {
                try {
                    JSONObject jsonObject = subObject
                            .getJSONObject("message");
                    String soundName = jsonObject.optString("ReminderSound");

                    AppSharedPref.setNotificationSound(getActivity(),
                            soundName);

                    soundList.setAdapter(new MySoundAdapter(
                            getActivity()));
                    restoreValues();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    };
}
